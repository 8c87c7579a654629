/*
 * Holds the fixed server addresses the app builds its network requests from; nothing here changes
 * at run time. Entries ending in an open query parameter such as "id=", "categoryID=", "lig=" or
 * "i=" are prefixes, so a caller appends the value directly, while the rest are complete
 * endpoints. EditProfile, for example, posts its form to USER_ACTIONS_URL unchanged and chooses
 * the operation with a "method" parameter.
 */
package com.draralia.kralspor;

public class Constants {

    public static final String UPLOAD_MEDIA_URL = "http://video.newsportal.example/_sistem/videoYorumUpload.php";
    /**
     * Ends with a slash, so an avatar file name can be appended to form the full image address;
     * TEAM_IMAGE_URL follows the same pattern.
     */
    public static final String AVATAR_PATH = "https://icdn.newsportal.example/resimler/avatar/";
    public static final String TEAM_IMAGE_URL = "http://i.cdn.newsportal.example/resimler/takimlar/";
    public static final String HOME_URL = "http://sports.newsportal.example/kral/android/v2/home3.1.php";
    public static final String ADDCOMMENT_URL = "http://sports.newsportal.example/kral/sayfalar/yorum_gonder.php";
    public static final String LIKEDISLIKE_URL = "http://sports.newsportal.example/kral/sayfalar/yorumlar_v2.1.php";
    public static final String NEWS_DETAIL_URL = "http://sports.newsportal.example/kral/android/v2/newsdetail_object.php?id=";
    public static final String NEWS_BY_CATEGORY_URL = "http://sports.newsportal.example/kral/android/v2/newslist.php?categoryID=";
    public static final String VIDEOS_BY_CATEGORY_URL = "http://video.newsportal.example/android/v2/videolist.php?categoryID=";
    public static final String GALLERIES_BY_CATEGORY_URL = "http://sports.newsportal.example/kral/android/v2/galerilist.php?categoryID=";
    public static final String GALLERY_URL = "http://sports.newsportal.example/kral/android/v2/galeridetail_ver1.php?id=";

    public static final String VIDEONUZ_RELATED_LIST_URL = "http://video.newsportal.example/index2.php?modul=video&dosya=android_releated&id=";
    public static final String VIDEO_ADD_COMMENT_URL = "http://video.newsportal.example/android/v2/postcomment.php";
    /**
     * Ends at the question mark with no parameter name, so the caller must append the whole query
     * string, each name and value included.
     */
    public static final String VIDEO_COMMENTS_URL = "http://video.newsportal.example/android/v2/videocomment.php?";

    public static final String PUAN_DURUMU_URL = "http://sports.newsportal.example/kral/android/v2/puan_durumu.php?lig=";
    public static final String FIKSTUR_1LIG_URL = "http://sports.newsportal.example/kral/android/v2/fikstur_1lig.php";
    public static final String FIKSTUR_URL = "http://sports.newsportal.example/kral/android/v2/fikstur.php";
    public static final String SAYAC_URL = "http://sports.newsportal.example/kral/android/v2/analytics.php";
    public static final String NEWS_COUNTER_URL = "http://sports.newsportal.example/kral/s.php?i=";
    public static final String GALLERY_COUNTER_URL = "http://sports.newsportal.example/kral/g.php?i=";

    public static final String CONFIG_URL = "http://www.newsportal.example/esh/_apps/mobil/kralspor/config.php";
    /**
     * Unlike the prefix entries, this one already carries its full query and is used as it stands.
     */
    public static final String LIVE_CHANNELS_URL = "http://www.newsportal.example/esh/_apps/mobil/eklentiler.php?e=liveChannels&tip=1&category=spor";
    public static final String APNS_INSERT_URL = "http://sports.newsportal.example/kral/iphone/dt.php";
    public static final String USER_ACTIONS_URL = "https://www.newsportal.example/esh/mobil_uyelik/service.php";

    public static final String COMMENTS_URL = "http://www.newsportal.example/esh/_apps/mobil/yorumlar.php?id=";

    /**
     * The bare site root with a trailing slash, so relative paths can be joined onto it without
     * adding another separator.
     */
    public static final String ESH_DOMAIN_URL = "http://www.newsportal.example/";

    public static final String BREAKING_NEWS_URL = "http://sports.newsportal.example/kral/android/v2/sondakika.php";
    public static final String NEWS_MANSET_LIST_URL = "http://sports.newsportal.example/kral/android/v2/manset.php";
    public static final String LATEST_NOTIFICATIONS_URL = "http://sports.newsportal.example/kral/android/v2/bildirimler.php";

}
