package com.cyritro.pib.smart.ui.map;

/**
 * One place shown on the branch, apartment or coupon map, as read from the server's list. mapX is the
 * longitude and mapY the latitude.
 */
class MapPlace {
    String searchType;
    String searchTypeAlt;
    String code;
    String name;
    String address;
    String telNoCall;
    String telNo;
    String detailUrl;
    String mapX;
    String mapY;
    String awaiter;
    String is365;
    String isGlobal;
    String is24Atm;
    String category;
    String apartPrimary;
    String apartSecondary;
    String couponDiscount;
    String couponNo;
    String couponName;
    String couponNoticeStart;
    String couponNoticeEnd;
    String otpYn;
    String couponRegisterDate;
    String locationCoordSeq;
    String useOfficeName;
}
