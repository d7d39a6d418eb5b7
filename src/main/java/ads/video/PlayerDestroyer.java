/*
 * Releases the loader's player and nulls its reference; DelayedDestroyer posts it to the main
 * thread.
 */
package ads.video;

class PlayerDestroyer implements Runnable {

  final DelayedDestroyer owner;

  PlayerDestroyer(DelayedDestroyer owner) {

    this.owner = owner;
  }

  @Override
  public void run() {

    owner.loader.player.release();
    owner.loader.player = null;
  }
}
