/*
 * Holds a nullable enabled flag that stays null until set; Lombok's chained setters return the
 * model itself.
 */
package de.welsarex.epostapp.shared.model;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class BaseModel {
    @Getter
    @Setter
    public Boolean enabled = null;
}
