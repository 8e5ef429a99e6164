/*
 * Image callback whose flag marks calls made during the lookup itself; failures arrive through the
 * inherited error method.
 */
package unnamed;

public interface ImageListener extends ErrorListener {

	public void onResponse(ImageContainer response, boolean isImmediate);
	
}
