/*
 * Plain entity for a rule group; WifiGroup$ maps these public fields to torch_ columns.
 */
package org.brilero.wifly;

import org.brilero.torch.annotation.Entity;
import org.brilero.torch.annotation.Id;

@Entity
public class WifiGroup {
    @Id
    public Long id;
    public String name;
    public Integer colour;
    public Integer sensitivity;
    public Boolean forceReconnect;
}
