package com.draralia.kralspor.data;

/**
 * Only types handled in GeneralJSONParser's switch yield a callback; COUNTER,
 * INSERT_PUSH_TOKENID and EMPTY yield none.
 */
public enum RequestTypes {
    ERROR,

    NEWS_CATEGORIES,
    GALLERY_CATEGORIES,
    VIDEO_CATEGORIES,
    HOME_NEWS,
    NEWS_LIST,
    NEWS_DETAIL,
    GALLERY_LIST,
    GALLERY_DETAIL,
    VIDEO_LIST,
    VIDEO_DETAIL,
    COMMENTS,
    ADDCOMMENT,
    MY_COMMENTS,
    VIDEO_COMMENTS,
    BREAKING_NEWS,
    NEWSPAPERS,
    SAVE_CATEGORIES,

    UPLOAD_AVATAR,
    COUNTER,
    INSERT_PUSH_TOKENID,
    ADD_VIDEO_COMMENT,

    VERSION,
    CURRENCY,
    CONFIG,
    LIVE_CHANNELS,
    LIKE_DISLIKE,
    CHECK_USER,

    PUAN_DURUMU,
    FIKSTUR,

    EMPTY
}
