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
     * The no-args constructor and builder() give this field true unless it is set.
     */
    @Builder.Default
    private boolean keepSetPointInRange = true;

}
