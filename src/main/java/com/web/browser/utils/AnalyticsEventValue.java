/*
 * Lists the event values logged under an AnalyticsEventKey, grouped by area in declaration order
 * (install, update, adblock, home, tabs, main menu and so on). Each constant has an int level:
 * fourteen constants pass 2 explicitly, and every other one goes through the no-argument
 * constructor and gets 1.
 */
package com.web.browser.utils;

public enum  AnalyticsEventValue {
    INSTALL_FRESH,
    INSTALL_REFERRER,

    /**
     * The argument makes this level 2; the update values after it have no argument and get 1.
     */
    UPDATE_V(2),
    UPDATE_NOT_NOW,
    UPDATE_APPROVE,
    UPDATE_DISMISS,

    ADBLOCK_MULTI_REFRESH,
    ADBLOCK_FORCE_ON,
    ADBLOCK_MENU_ON,
    ADBLOCK_MENU_OFF,
    ADBLOCK_DIALOG_OFF,
    ADBLOCKUPDATE_,
    ADBLOCK_UPDATE_FAILED_,
    ADBLOCK_MENU_OFF_SITE,
    ADBLOCK_MENU_ON_SITE,

    HOME_EDIT_ENTER,
    HOME_EDIT_DELETE,
    HOME_OPEN,

    CLOSE_ALL,

    NEW_TAB_EXTERNAL(2),
    NEW_TAB_FLOAT,
    NEW_TAB_PLUS,
    NEW_TAB_MENU_TABS,
    NEW_TAB_MENU_PAGE,

    TABS_MENU_BOOKMARKS,
    TABS_MENU_REPORT,
    TABS_MENU_ABOUT,
    TAB_REMOVED_X,
    TAB_REMOVED_SLIDE,

    REQUEST_DESKTOP,
    CLEAR_HISTORY_MENU,
    NAVIGATE_BACK_MENU,
    NAVIGATE_FORW_MENU,
    SHARE_MAIN_MENU,
    ABOUT,
    MAIN_MENU_BOOKMARKS,
    MAIN_MENU_REPORT,
    MAIN_MENU_BOOK_ADD,
    MAIN_MENU_BOOK_DEL,
    REQUEST_DESKTOP_ON,
    REQUEST_DESKTOP_OFF,
    MAIN_MENU_REFRESH,

    SESSION_RESTORE_DIALOG,
    SESSION_RESTORE_MENU,

    REMOTE_CONFIG_LOADED(2),
    REMOTE_CONFIG_FAILED,

    BOOK_MENU_OPEN,
    BOOK_MENU_DELETE,
    BOOK_MENU_COPY,
    BOOK_LONG_PRESS,
    BOOK_RESTORE,

    SEARCH_FAILED,
    SEARCH_JS_FAILED,
    SEARCH_SUCCESS,
    SEARCH_CERT_FAILED,
    SEARCH_NM_FAILED,
    SEARCH_NM_SUCCESS,

    IMAGE_MENU_SAVE,
    IMAGE_DWNLD,
    IMAGE_DWNLD_BASE64,
    IMAGE_DWNLD_OPEN,
    LINK_MENU_COPY_IMAGE,

    LINK_MENU_SHARE,
    LINK_MENU_OPEN,
    LINK_MENU_OPEN_NEW,
    LINK_MENU_COPY,
    LINK_OPEN(2),

    FILE_DWNLD,
    FILE_DWNLD_OPEN,
    PAGE_LOADED(2),
    NAVIGATE_BACK_SYS(2),
    FILE_UPLOAD,

    FILE_UPLOAD_NO_PICKER,
    FILE_UPLOAD_OK,
    VIDEO_FULL_SCREEN(2),

    /**
     * ADDR_SUGGEST_ARROW keeps level 1, while the six address-bar values after it all pass 2.
     */
    ADDR_SUGGEST_ARROW,
    ADDR_SUGGEST_URL(2),
    ADDR_SUGGEST_SEARCH(2),
    ADDR_SUGGEST_FEED(2),
    ADDR_OPEN_URL(2),
    ADDR_STOP_LOAD(2),
    ADDR_REFRESH(2),

    /**
     * The address-bar context-menu values go back to level 1.
     */
    ADDR_MENU_PASTE_GO,
    ADDR_MENU_PASTE,
    ADDR_MENU_COPY,

    APP_LAUNCH,
    /**
     * APP_REFOCUS is level 2, while APP_LAUNCH above it stays at 1.
     */
    APP_REFOCUS(2),

    REPORT_SENT,
    REPORT_FAILED,

    SETT_LANG_,
    SETT_TABS_ORDER_,
    SETT_FULL_SCREEN_,
    SETT_SEARCH_PRVD_,
    SETT_SEARCH_SUGG_,
    SETT_SEARCH_HIST_,
    SETT_COOKIES_,
    SETT_NO_HIST_,
    SETT_CLEAR_HISTORY,
    SETT_ADBLOCK_,
    SETT_ADBLOCK_WIFI_,
    SETT_ADBLOCK_NOTIFY_UPDATE_,
    /**
     * The semicolon ends the constant list; the field and constructors below apply to every
     * constant.
     */
    SETT_ABOUT;

    /**
     * Defaults to 1; only constants declared with an argument differ, e.g. UPDATE_V(2) has level 2
     * and INSTALL_FRESH has 1.
     */
    public final int level;

    /**
     * Delegates so the final level is assigned on every path.
     */
    AnalyticsEventValue() {
        this(1);
    }

    /**
     * Stored unchecked; zero or negative levels are accepted.
     */
    AnalyticsEventValue(int level) {
        this.level = level;
    }
}
