/*
 * Lets an ad slot report whether its ad is loaded or still loading.
 */
package ads.core;

public interface AdLoadable {

    boolean isLoaded();

    boolean isLoading();

}
