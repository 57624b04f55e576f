/*
 * Adds a ServiceResult response to BaseModel's enabled flag, with Lombok setters that return the
 * instance so that calls can be chained.
 */
package de.welsarex.epostapp.shared.model;

import de.welsarex.epostapp.rest.common.ServiceResult;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class ExtendedModel extends BaseModel{
    @Getter
    @Setter
    public ServiceResult response;

}
