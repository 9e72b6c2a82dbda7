/*
 * Maps each navigation label from the Dart side to a core NavigationKind. trackNavigation finds
 * the entry whose label equals the incoming type and passes its coreType, with the screen details,
 * to EventSender.INSTANCE.trackNavigation. There is no catch-all entry, so any other string is
 * rejected.
 */
package aldabex.flutter;

import model.NavigationKind;

import support.EnumLookup;

public enum NavigationType {
    PRODUCT(
            "AldabexNavigationType.product",
            NavigationKind.PRODUCT
    ),
    ACCOUNT(
            "AldabexNavigationType.account",
            NavigationKind.ACCOUNT
    ),
    SEARCH(
            "AldabexNavigationType.search",
            NavigationKind.SEARCH
    ),
    CHECKOUT(
            "AldabexNavigationType.checkout",
            NavigationKind.CHECKOUT
    ),
    CART(
            "AldabexNavigationType.cart",
            NavigationKind.CART
    ),
    APP(
            "AldabexNavigationType.app",
            NavigationKind.APP
    ),
    HELP(
            "AldabexNavigationType.help",
            NavigationKind.HELP
    );

    public static final EnumLookup lookup = new EnumLookup(14);

    private NavigationType(String label, NavigationKind coreType) {
        this.label = label;
        this.coreType = coreType;
    }

    /**
     * Compared case-sensitively with String.equals.
     */
    public final String label;
    public final NavigationKind coreType;
}
