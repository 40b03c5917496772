/**
 * Drives the game's frames: asks for a repaint 10 times a second until the MIDlet is destroyed.
 */
final class FrameTicker extends Thread{
	// GameScreen advances this every 10th frame.
	int ticks;
	volatile boolean running = true;
	private final ShinyDiscoBalls_N40 midlet;

	FrameTicker(ShinyDiscoBalls_N40 midlet){
		this.midlet = midlet;
	}

	public void run(){
		while(running){
			midlet.game.requestRepaint();
			try{
				Thread.sleep(100);
			}
			catch(InterruptedException e){
			}
		}
	}
}
