/*
 * Builds Open Measurement ad sessions for web and native ads after activating the measurement SDK
 * with the application context. createDisplaySession wraps a WebView in an HTML session context
 * and registers that view. createVideoSession builds a native context from the OmidContextFactory
 * script and one verification script resource. Both set the impression owner to native and derive
 * the video event owner, and for native sessions the impression type, from the creative type.
 */
package com.dravavo.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dravavo.entity.AlxOmidBean;
import com.iab.omid.library.algorixco.adsession.AdSession;
import com.iab.omid.library.algorixco.adsession.AdSessionConfiguration;
import com.iab.omid.library.algorixco.adsession.AdSessionContext;
import com.iab.omid.library.algorixco.adsession.CreativeType;
import com.iab.omid.library.algorixco.adsession.ImpressionType;
import com.iab.omid.library.algorixco.adsession.Owner;
import com.iab.omid.library.algorixco.adsession.Partner;
import com.iab.omid.library.algorixco.adsession.VerificationScriptResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public final class OmidSessionFactory {

    /**
     * 创建 WebView 广告的OMID会话
     *
     * @param context      上下文
     * @param adView       广告视图
     * @param adUrl        自定义引用数据
     * @param creativeType 广告的创意类型
     * @return OMID会话
     */
    @NonNull
    public static AdSession createDisplaySession(Context context, WebView adView, String adUrl,
                                                            CreativeType creativeType) {

        activateOmid(context);
        Owner impressionOwner = Owner.NATIVE;
        // HTML_DISPLAY and DEFINED_BY_JAVASCRIPT get no video event owner; every other creative
        // type, such as VIDEO, gets NATIVE.
        Owner videoEventsOwner = creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.DEFINED_BY_JAVASCRIPT ? Owner.NONE : Owner.NATIVE;

        AdSessionConfiguration context1 = AdSessionConfiguration.createAdSessionConfiguration(creativeType,
                ImpressionType.BEGIN_TO_RENDER, impressionOwner,
                videoEventsOwner, false);

        // adUrl goes in as the custom reference data, and the content URL argument is null.
        AdSessionContext context2 = AdSessionContext.createHtmlAdSessionContext(
                Partner.createPartner("com.iab.omid.library.algorixco", OmidPartnerConfig.version), adView, null, adUrl);

        // The view is registered on the same session whose context was built from it.
        AdSession adSession = AdSession.createAdSession(context1, context2);
        // 注册广告视图
        adSession.registerAdView(adView);

        return adSession;
    }

    /**
     * 创建原生类型的OMID会话
     *
     * @param context           上下文
     * @param adUrl             自定义引用数据
     * @param creativeType      广告的创意类型
     * @param verificationBean  验证信息（为null或字段为空时使用默认值）
     * @return  OMID会话
     * @throws MalformedURLException 如果URL格式错误，则抛出此异常
     */
    @NonNull
    public static AdSession createVideoSession(Context context, String adUrl,
                                                      CreativeType creativeType,
                                                      AlxOmidBean verificationBean) throws MalformedURLException {

        activateOmid(context);
        String vendor = "iabtechlab.com-omid";
        String vendorKey = "iabtechlab-Algorixco";
        String verificationParameters = "https://s3-us-west-2.amazonaws.com/omsdk-files/compliance-js/omid-validation-verification-script-v1-ALGORIXCO-06272022.js";
        // A null bean keeps all three defaults. Otherwise each non-empty field b, c or d replaces
        // vendor, vendorKey or verificationParameters respectively, and empty fields keep their
        // default.
        if(null != verificationBean){
            if(!TextUtils.isEmpty(verificationBean.b)){
                vendor=verificationBean.b;
            }
            if(!TextUtils.isEmpty(verificationBean.c)){
                vendorKey=verificationBean.c;
            }
            if(!TextUtils.isEmpty(verificationBean.d)){
                verificationParameters=verificationBean.d;
            }
        }

        // AUDIO creatives count impressions as audible; every other type, including VIDEO, counts
        // them as viewable.
        ImpressionType impressionType = creativeType == CreativeType.AUDIO
                ? ImpressionType.AUDIBLE
                : ImpressionType.VIEWABLE;
        Owner impressionOwner = Owner.NATIVE;
        // Here the NONE set is HTML_DISPLAY and NATIVE_DISPLAY, unlike the display method, so
        // DEFINED_BY_JAVASCRIPT gets a native video event owner on this path.
        Owner videoEventOwner = creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.NATIVE_DISPLAY ? Owner.NONE : Owner.NATIVE;

        AdSessionConfiguration aContext = AdSessionConfiguration.createAdSessionConfiguration(creativeType,
                impressionType, impressionOwner,
                videoEventOwner, false);

        // Arguments map by position: verificationParameters fills the url parameter, vendor fills
        // vendorKey, and vendorKey fills the parameters string. A bean's field d must therefore
        // hold the script URL.
        AdSessionContext dContext = AdSessionContext.createNativeAdSessionContext(
                Partner.createPartner("com.iab.omid.library.algorixco", OmidPartnerConfig.version),
                OmidContextFactory.getScript(context), createVerificationScripts(
                verificationParameters,
                vendor,
                vendorKey
        ), null, adUrl);

        return AdSession.createAdSession(aContext, dContext);
    }


    @NonNull
    private static List<VerificationScriptResource> createVerificationScripts(
            String url,
            String vendorKey,
            String verificationParams
    ) throws MalformedURLException {
        // A string that is not a valid URL throws MalformedURLException here, before any session
        // exists, and it reaches the caller of createVideoSession.
        URL destinationUrl = toUrl(url);
        final VerificationScriptResource verificationScriptResource;
        // A null parameters string builds the resource from the URL alone, which drops the vendor
        // key as well.
        if (verificationParams != null) {
            verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, destinationUrl, verificationParams);
        } else {
            verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(destinationUrl);
        }
        // The returned list holds exactly one resource and cannot be modified.
        return Collections.singletonList(verificationScriptResource);
    }


    @NonNull
    private static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    /**
     * Both session builders call this first; context must not be null, since getApplicationContext
     * is called on it.
     */
    private static void activateOmid(Context context) {
        // 使用ApplicationContext初始化OMID SDK
        OmidInitializer.activate(context.getApplicationContext());
    }
}
