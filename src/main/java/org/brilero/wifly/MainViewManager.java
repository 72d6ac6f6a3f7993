/*
 * Callback the rule list's host implements so a row can report a deleted group.
 */
package org.brilero.wifly;

public interface MainViewManager {
    void onRuleDeleted();
}
