package com.ironsource.adapters.custom.adsurge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsurge.adn.ads.AdConfig;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public class AdapterUtils {
    // PARAM
    /** 广告单元 ID（必填） */
    public static final String PARAM_PLACEMENT_ID = "placement_id";
    /** 应用 ID */
    public static final String PARAM_APP_ID = "app_id";
    /** 静音状态（可选）*/
    public static final String PARAM_MUTE_STATE = "mute_state";

    /**
     * 获取广告单元 ID
     *
     * @param data AdData 对象
     * @return 广告单元 ID，如果参数不存在或不是字符串类型则返回 null
     */
    @Nullable
    public static String getPlacementId(@NonNull AdData data) {
        return data.getString(PARAM_PLACEMENT_ID);
    }

    /**
     * 获取应用 ID
     *
     * @param data AdData 对象
     * @return 应用 ID，如果参数不存在或不是字符串类型则返回 null
     */
    @Nullable
    public static String getAppId(@NonNull AdData data) {
        return data.getString(PARAM_APP_ID);
    }

    /**
     * 获取静音状态
     *
     * @param data AdData 对象
     * @return 静音状态定义，默认使用默认状态
     */
    @NonNull
    public static AdConfig.SoundState getMuteState(@NonNull AdData data) {
        // This is a three-way setting. A missing key gives DEFAULT, true gives MUTED and false
        // gives UNMUTED. The null check comes first so the Boolean is never unboxed when null.
        Boolean muteState = data.getBoolean(PARAM_MUTE_STATE);
        if (muteState == null) {
            return AdConfig.SoundState.DEFAULT;
        } else {
            return muteState ? AdConfig.SoundState.MUTED : AdConfig.SoundState.UNMUTED;
        }
    }

    /**
     * 判断 AdSurge 错误码是否为展示阶段错误（错误码 5）
     */
    public static boolean isDisplayStageError(int adSurgeErrorCode) {
        return adSurgeErrorCode == 5;
    }

    /**
     * 将 AdSurge 错误码转为 ironSource 的 AdapterErrorType
     * @param adSurgeErrorCode AdSurge 的错误码
     * @return AdapterErrorType
     */
    @NonNull
    public static AdapterErrorType getAdapterErrorType(int adSurgeErrorCode) {
        // Only code 1 maps to no-fill. Every other code, including 5, maps to internal.
        if (adSurgeErrorCode == 1) {
            return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
        }
        return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
    }

    /**
     * 校验参数是否非法
     * @param param 需要校验的参数
     * @return true 表示参数非法
     */
    public static boolean isInvalidParameter(@Nullable String param) {
        // Only null and "" are invalid, so a whitespace-only value such as " " passes.
        return param == null || param.isEmpty();
    }

    /**
     * 解析 String 为 boolean，只有 "true"（不区分大小写）才视为 true
     */
    public static boolean parseBoolean(@Nullable String str) {
        // A null input yields false, "TRUE" yields true, and "yes" or "1" yield false.
        return "true".equalsIgnoreCase(str);
    }
}
