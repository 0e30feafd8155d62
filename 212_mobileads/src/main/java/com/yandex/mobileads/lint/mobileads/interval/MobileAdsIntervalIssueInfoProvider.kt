/*
 * Supplies the lint issue description for the com.yandex.android:mobileads dependency, linking it
 * to MobileAdsIntervalVersionDetector. The interval starts at the shared YANDEX_NETWORK_VERSION
 * from the core BuildConfig. Its maximum comes from SdkVersionGenerator.generateIncrementedMajor
 * applied to that version. Each read of issueInfo builds a new IntervalVersionIssueInfo.
 */
package com.yandex.mobileads.lint.mobileads.interval

import com.yandex.mobileads.lint.base.issue.IntervalVersionIssueInfo
import com.yandex.mobileads.lint.base.issue.IssueInfoProvider
import com.yandex.mobileads.lint.base.version.generator.SdkVersionGenerator
import com.yandex.mobileads.lint.core.BuildConfig.YANDEX_NETWORK_VERSION

internal class MobileAdsIntervalIssueInfoProvider : IssueInfoProvider {
    private val sdkVersionGenerator = SdkVersionGenerator()

    override val issueInfo: IntervalVersionIssueInfo
        get() {
            // Because both ends of the interval come from one constant, editing
            // YANDEX_NETWORK_VERSION in the core BuildConfig updates this issue without changes
            // here.
            val maxVersion = sdkVersionGenerator.generateIncrementedMajor(YANDEX_NETWORK_VERSION)
            return IntervalVersionIssueInfo(
                ISSUE_ID,
                GROUP_ID,
                ARTIFACT_ID,
                YANDEX_NETWORK_VERSION,
                maxVersion,
                MobileAdsIntervalVersionDetector::class.java
            )
        }

    companion object {
        /**
         * The issue id must stay distinct from IronSourceSdkVersion so the two interval issues do
         * not collide.
         */
        private const val ISSUE_ID = "MobileAdsSdkVersion"
        private const val GROUP_ID = "com.yandex.android"
        private const val ARTIFACT_ID = "mobileads"
    }
}
