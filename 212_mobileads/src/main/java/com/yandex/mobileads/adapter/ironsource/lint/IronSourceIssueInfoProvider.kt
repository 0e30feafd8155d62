/*
 * Supplies the lint issue description for the com.ironsource.sdk:mediationsdk dependency, linking
 * it to IronSourceIntervalVersionDetector. The interval runs from the bundled AD_NETWORK_VERSION
 * to a maximum derived from that same version. Each read of issueInfo builds a new
 * IntervalVersionIssueInfo.
 */
package com.yandex.mobileads.adapter.ironsource.lint

import com.yandex.mobileads.lint.base.issue.IntervalVersionIssueInfo
import com.yandex.mobileads.lint.base.issue.IssueInfoProvider
import com.yandex.mobileads.lint.base.version.generator.SdkVersionGenerator

internal class IronSourceIssueInfoProvider : IssueInfoProvider {
    private val sdkVersionGenerator = SdkVersionGenerator()

    override val issueInfo: IntervalVersionIssueInfo
        get() {
            // The maximum is recomputed from the same constant on every read, so changing
            // AD_NETWORK_VERSION moves both ends of the interval together.
            val maxVersion = sdkVersionGenerator.generateIncrementedMajor(BuildConfig.AD_NETWORK_VERSION)
            return IntervalVersionIssueInfo(
                ISSUE_ID,
                IRON_SOURCE_GROUP_ID,
                IRON_SOURCE_ARTIFACT_ID,
                BuildConfig.AD_NETWORK_VERSION,
                maxVersion,
                IronSourceIntervalVersionDetector::class.java
            )
        }

    companion object {
        /**
         * The issue id, group id and artifact id are passed as the first three
         * IntervalVersionIssueInfo arguments, in that order.
         */
        private const val ISSUE_ID = "IronSourceSdkVersion"
        private const val IRON_SOURCE_GROUP_ID = "com.ironsource.sdk"
        private const val IRON_SOURCE_ARTIFACT_ID = "mediationsdk"
    }
}
