/*
 * Pairs each account identifier type the Dart side can send with its core AccountIdKind.
 * setAccountIdentifier in TrackingPlugin matches the incoming type string against label and hands
 * coreType on to the SDK.
 */
package aldabex.flutter;

import model.AccountIdKind;

import support.EnumCompanion;

public enum AccountIdType {
    MERCHANT_ACCOUNT_ID(
            "AldabexAccountIdType.merchant",
            AccountIdKind.MERCHANT_ACCOUNT_ID
    ),
    FACEBOOK_ID(
            "AldabexAccountIdType.facebook",
            AccountIdKind.FACEBOOK_ID
    ),
    GOOGLE_ID(
            "AldabexAccountIdType.google",
            AccountIdKind.GOOGLE_ID
    ),
    TWITTER_ID(
            "AldabexAccountIdType.twitter",
            AccountIdKind.TWITTER_ID
    ),
    OTHER(
            "AldabexAccountIdType.other",
            AccountIdKind.OTHER
    );

    public static final EnumCompanion lookup = new EnumCompanion(13);

    private AccountIdType(String label, AccountIdKind coreType) {
        this.label = label;
        this.coreType = coreType;
    }

    /**
     * Must equal the Dart string exactly, because matching uses a case-sensitive String.equals.
     */
    public final String label;
    public final AccountIdKind coreType;
}
