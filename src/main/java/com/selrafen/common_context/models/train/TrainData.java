/*
 * Wraps the outbound and return train lists held by Trains in a single train field.
 */
package com.selrafen.common_context.models.train;

import java.io.Serializable;

public class TrainData implements Serializable {
    public Trains train;
}
