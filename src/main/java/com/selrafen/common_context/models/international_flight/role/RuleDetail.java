/*
 * Holds one rule category with its rule text, both as plain strings.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;

public class RuleDetail implements Serializable {
    public String Category;
    public String Rules;
}
