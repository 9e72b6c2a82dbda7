/*
 * Kinds of account id. SdkTask kind 12 stores each id under one of these.
 */
package model;

public enum AccountIdKind {
    MERCHANT_ACCOUNT_ID,
    FACEBOOK_ID,
    GOOGLE_ID,
    TWITTER_ID,
    OTHER
}
