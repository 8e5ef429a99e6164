/*
 * Serializable holder for one provider's token, which Account keys by tokenFrom.
 */
package unnamed;

import java.io.Serializable;

public class ThirdPartyToken implements Serializable{
	public String sid = null;
	public int tokenFrom = -1;
	public String accessToken = null;
	public String expiresIn = null;
	public String username = null;
}
