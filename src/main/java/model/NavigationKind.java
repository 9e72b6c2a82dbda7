/*
 * The kinds of screen a navigation can name, such as CHECKOUT.
 */
package model;

public enum NavigationKind {
    PRODUCT,
    ACCOUNT,
    SEARCH,
    CHECKOUT,
    CART,
    APP,
    HELP
}
