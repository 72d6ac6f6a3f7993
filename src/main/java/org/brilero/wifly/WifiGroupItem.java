/*
 * Entity stored through Torch that links one network name to a group id and a security value.
 */
package org.brilero.wifly;

import org.brilero.torch.annotation.Entity;
import org.brilero.torch.annotation.Id;

@Entity
public class WifiGroupItem {
    @Id
    public Long id;

    public String name;

    public Long groupId;

    public Integer security;

    public WifiGroupItem(){}
}
