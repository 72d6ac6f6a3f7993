package org.brilero.wifly.rule;

/**
 * Interface for communication between RuleView and RuleAdapter
 */
public interface RuleManager {

    /**
     * Positions are adapter positions of the rows being checked or unchecked.
     */
    void addRule(int position);

    void removeRule(int position);
}
