/*
 * Describes a lint version check for the com.yandex.android:mobileads dependency. The lower bound
 * is YANDEX_NETWORK_VERSION, and generateIncrementedMajor derives the upper bound from it. The
 * result is paired with MobileAdsIntervalVersionDetector.
 */
package com.yandex.mobileads.lint.mobileads.interval

import com.yandex.mobileads.lint.base.issue.IntervalVersionIssueInfo
import com.yandex.mobileads.lint.base.issue.IssueInfoProvider
import com.yandex.mobileads.lint.base.version.generator.SdkVersionGenerator
import com.yandex.mobileads.lint.core.BuildConfig.YANDEX_NETWORK_VERSION

class MobileAdsIntervalIssueInfoProvider : IssueInfoProvider {

    private val sdkVersionGenerator: SdkVersionGenerator = SdkVersionGenerator()

    override fun getIssueInfo(): IntervalVersionIssueInfo {
        val minVersion = YANDEX_NETWORK_VERSION
        // The upper bound depends only on the lower one, so updating YANDEX_NETWORK_VERSION shifts
        // the whole interval.
        val maxVersion = sdkVersionGenerator.generateIncrementedMajor(minVersion)

        // The field order matches the IronSource provider. Min must come before max, and the
        // detector class comes last.
        return IntervalVersionIssueInfo(
            ISSUE_ID,
            GROUP_ID,
            ARTIFACT_ID,
            minVersion,
            maxVersion,
            MobileAdsIntervalVersionDetector::class.java,
        )
    }

    companion object {

        /**
         * Kept distinct from IronSourceSdkVersion, the identifier the IronSource provider uses.
         */
        private const val ISSUE_ID = "MobileAdsSdkVersion"

        private const val GROUP_ID = "com.yandex.android"
        private const val ARTIFACT_ID = "mobileads"
    }
}
