/*
 * Describes a lint version check for the com.ironsource.sdk:mediationsdk dependency. The interval
 * starts at the pinned AD_NETWORK_VERSION, and SdkVersionGenerator derives the upper bound from
 * that value. The result is bound to IronSourceIntervalVersionDetector.
 */
package com.yandex.mobileads.adapter.ironsource.lint

import com.yandex.mobileads.adapter.ironsource.lint.BuildConfig.AD_NETWORK_VERSION
import com.yandex.mobileads.lint.base.issue.IntervalVersionIssueInfo
import com.yandex.mobileads.lint.base.issue.IssueInfoProvider
import com.yandex.mobileads.lint.base.version.generator.SdkVersionGenerator

class IronSourceIssueInfoProvider : IssueInfoProvider {

    private val sdkVersionGenerator: SdkVersionGenerator = SdkVersionGenerator()

    override fun getIssueInfo(): IntervalVersionIssueInfo {
        // The bounds are recomputed from the constant on each call, so changing BuildConfig moves
        // both ends together.
        val minVersion = AD_NETWORK_VERSION
        val maxVersion = sdkVersionGenerator.generateIncrementedMajor(minVersion)

        // Arguments are positional. Swapping group and artifact, or min and max, would still
        // compile but would check the wrong coordinate or range.
        return IntervalVersionIssueInfo(
            ISSUE_ID,
            IRON_SOURCE_GROUP_ID,
            IRON_SOURCE_ARTIFACT_ID,
            minVersion,
            maxVersion,
            IronSourceIntervalVersionDetector::class.java,
        )
    }

    companion object {

        /**
         * Kept distinct from MobileAdsSdkVersion, the identifier the Yandex provider uses.
         */
        private const val ISSUE_ID = "IronSourceSdkVersion"

        private const val IRON_SOURCE_GROUP_ID = "com.ironsource.sdk"
        private const val IRON_SOURCE_ARTIFACT_ID = "mediationsdk"
    }
}
