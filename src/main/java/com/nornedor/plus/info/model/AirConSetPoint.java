package com.nornedor.plus.info.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AirConSetPoint {
    private String mac;

    private int maxPoint;
    private int minPoint;
    /**
     * Only the no-args constructor gives this field true. Lombok's builder() leaves it false
     * unless it is set.
     */
    private boolean keepSetPointInRange = true;

}
