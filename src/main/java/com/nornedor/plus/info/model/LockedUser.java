/*
 * Plain data holder; Lombok generates its accessors, equals, hashCode, toString, builder and both
 * constructors.
 */
package com.nornedor.plus.info.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LockedUser {

    private Long id;
    private String email;
    private String lockedHour;
    private boolean isLocked;

}
