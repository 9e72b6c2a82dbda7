/*
 * Maps each action label the Dart side can send to the core ActionKind recorded for it.
 * trackAction in TrackingPlugin scans values() in declaration order and takes the first entry
 * whose label equals the incoming type. It then enqueues an ActionEvent carrying that entry's
 * coreType. A later entry with a duplicate label would never be chosen.
 */
package aldabex.flutter;

import model.ActionKind;

import support.EnumCompanion;

public enum ActionType {
    TAP(
            "AldabexActionType.tap",
            ActionKind.TAP
    ),
    CLIPBOARD(
            "AldabexActionType.clipboard",
            ActionKind.CLIPBOARD
    ),
    TYPING(
            "AldabexActionType.typing",
            ActionKind.TYPING
    ),
    ADD_TO_CART(
            "AldabexActionType.addToCart",
            ActionKind.ADD_TO_CART
    ),
    REMOVE_FROM_CART(
            "AldabexActionType.removeFromCart",
            ActionKind.REMOVE_FROM_CART
    ),
    ACCEPTED_TOS(
            "AldabexActionType.acceptedTos",
            ActionKind.ACCEPTED_TOS
    ),
    ACCOUNT_LOGIN(
            "AldabexActionType.accountLogin",
            ActionKind.ACCOUNT_LOGIN
    ),
    ACCOUNT_LOGOUT(
            "AldabexActionType.accountLogout",
            ActionKind.ACCOUNT_LOGOUT
    ),
    ACCOUNT_ID_ADDED(
            "AldabexActionType.accountIdAdded",
            ActionKind.ACCOUNT_ID_ADDED
    ),
    PAYMENT_INFO(
            "AldabexActionType.paymentInfo",
            ActionKind.PAYMENT_INFO
    ),
    SHARE(
            "AldabexActionType.share",
            ActionKind.SHARE
    ),
    CONFIGURATION_UPDATE(
            "AldabexActionType.configurationUpdate",
            ActionKind.CONFIGURATION_UPDATE
    ),
    APP_ACTIVE(
            "AldabexActionType.appActive",
            ActionKind.APP_ACTIVE
    ),
    APP_PAUSE(
            "AldabexActionType.appPause",
            ActionKind.APP_PAUSE
    ),
    RATE(
            "AldabexActionType.rate",
            ActionKind.RATE
    ),
    /**
     * Here the constant name, the label and the core kind are spelled differently. Only the label
     * string is compared, so the Dart side must send "AldabexActionType.isJailbroken".
     */
    IS_JAIL_BROKEN(
            "AldabexActionType.isJailbroken",
            ActionKind.IS_JAILBROKEN
    ),
    SEARCH_QUERY(
            "AldabexActionType.searchQuery",
            ActionKind.SEARCH_QUERY
    ),
    REFERRER(
            "AldabexActionType.referrer",
            ActionKind.REFERRER
    ),
    /**
     * Likewise the core kind is WEBVIEW_TOKEN, without the underscore; the label alone decides the
     * match.
     */
    WEB_VIEW_TOKEN(
            "AldabexActionType.webViewToken",
            ActionKind.WEBVIEW_TOKEN
    ),
    /**
     * OTHER is an ordinary label like the rest. An unrecognised string does not fall back to it
     * but is rejected with error 1004.
     */
    OTHER(
            "AldabexActionType.other",
            ActionKind.OTHER
    );

    public static final EnumCompanion lookup = new EnumCompanion(14);

    private ActionType(String label, ActionKind coreType) {
        this.label = label;
        this.coreType = coreType;
    }

    public final String label;
    public final ActionKind coreType;
}
