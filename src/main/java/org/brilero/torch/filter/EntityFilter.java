package org.brilero.torch.filter;

/**
 * A WHERE clause with its values, which are always passed as SQL parameters.
 */
public final class EntityFilter {

    public final String selection;
    public final String[] arguments;

    EntityFilter(String selection, String... arguments) {
        this.selection = selection;
        this.arguments = arguments;
    }
}
