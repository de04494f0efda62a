package com.adobe.abc.utility;

public class TravelConfig {

    /**
     * Push SDK (Torvaria) marketing and tracking servers
     */
    public static String marketingHost = "https://marketing.example/";
    public static String trackingHost = "https://marketing.example/";

    public static String loginUrl = "https://shop.example/magento/rest/V1/integration/customer/token";


    /**
     * FAQ related URL
     */
    public static String faqUrl = "http://content.example:4503/content/siteContent/en/faq.model.json";


    /**
     * Microsoft bot web chat Url with secret
     */
    public static String chatApi = "https://webchat.botframework.com/embed/YOUR_BOT_ID?s=YOUR_WEBCHAT_SECRET";

    /**
     * Uses the layout that UtilityHelper.getCurrentDate produces, without a time zone.
     */
    public static String bookingDate = "Mon Jan 03 2019 11:30:00";
}
