/*
 * Holds two train lists, GoTrains for the outbound leg and ReturnTrains for the return leg.
 */
package com.selrafen.common_context.models.train;

import java.io.Serializable;
import java.util.List;

public class Trains implements Serializable {
    public List<Train> GoTrains;
    public List<Train> ReturnTrains;

}
