/*
 * Re-runs refreshProfile on its ProfileFragment when the avatar download reports a response.
 */
package unnamed;

class ProfileRefreshCallback implements ResultCallback<Void> {

    final ProfileFragment owner;

    ProfileRefreshCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Void data) {
        this.owner.refreshProfile();
    }

}
