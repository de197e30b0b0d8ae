package com.cyritro.pib.smart.ui.map;

/**
 * One staff member shown on the staff map, as read from the server's list. mapX is the longitude and mapY
 * the latitude.
 */
class MapItemInfo {
    String empNo;
    String empName;
    String deptName;
    String branchName;
    String mapX;
    String mapY;
    String detailUrl;
    String task;
    String task02;
    String cert;
    String category;
    String searchType;
}
