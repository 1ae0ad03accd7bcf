/*
 * Runs a catch game on a 176×176 field centred on the screen: a box moved left and right catches
 * bottles that fall 2 pixels per tick. run() polls keys, moves and tests each active bottle,
 * repaints and sleeps 25 ms. A catch scores and respawns the bottle, and a miss costs a life. At
 * zero lives the score goes to the parent's Highscore when it beats the stored one, and the round
 * resets. Each step past 100 catches adds a bottle, up to 7, and advances the side picture. Sounds
 * play on their own threads through the media API, and the shared player field is released by
 * closePlayer(), playerUpdate() and reset().
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class drinkupPanel extends GameCanvas implements Runnable,
		PlayerListener {
	/**
	 * running ends the loop thread, and gameover stops the bottles while input() is still polled
	 * so UP can restart.
	 */
	boolean running = true, gameover = false;
	int sound = 0, girlNum = 0, catches = 0;
	Random rnd;
	int width, height, widthB, heightB, borderLine;
	Image box, bottle, girl, background, life;
	Sprite boxs;
	/**
	 * Only the first 10 sprites are created, and amount never goes above 7.
	 */
	Sprite[] bottles = new Sprite[14];
	int boxX = 1, boxY = 1;
	int ratio;
	int amount = 3, lives = 3;
	int[] bx = new int[amount];
	int[] by = new int[amount];
	int score = 0;
	Image gameoverI = null;
	StringBuffer sb;
	String girlN;
	private Player player;
	drinkup parent;
	Font font;

	public drinkupPanel(drinkup game) {
		super(true);
		parent = game;
		width = this.getWidth();
		height = this.getHeight();
		// Offsets that centre the 176-pixel field: a 240×320 screen gives widthB 32 and heightB
		// 72.
		widthB = width / 2 - (176 / 2);
		heightB = height / 2 - (176 / 2);
		boxX = widthB + 1;
		// The box starts at the left edge, 20 pixels above the field's bottom.
		boxY = heightB + (176 - 20);
		// Divider x, 68 pixels left of the field's right edge; the strip to its right holds the
		// girl picture.
		borderLine = widthB + (176 - 68);
		rnd = new Random();

		try {
			RecordStore rs = RecordStore.openRecordStore("Q-Girl", true);

			int recordID = 1;
			byte[] data = rs.getRecord(recordID);
			sb = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				// Each byte is appended as a decimal number, so a stored byte 2 gives "2", the
				// folder name for the pictures.
				sb.append(data[i]);
			}
			girlN = sb.toString();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}

		try {
			background = Image.createImage("/background.jpg");
			gameoverI = Image.createImage("/1.png");
			life = Image.createImage("/life" + String.valueOf(lives) + ".png");
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			box = Image.createImage("/box.png");
			boxs = new Sprite(box);
			boxs.setRefPixelPosition(boxX, boxY);
			bottle = Image.createImage("/bottle.png");
			girl = Image.createImage("/" + girlN + "/0.jpg");

			for (int i = 0; i < 10; i++) {
				bottles[i] = new Sprite(bottle);
			}
			// With widthB 32, borderLine is 140 and ratio 17, so bx becomes {44, 39, 50, 61, 72,
			// 83}.
			ratio = borderLine / 8;
			bx = new int[] { (widthB + 12), (ratio + 22), (ratio + 33),
					(ratio + 44), (ratio + 55), (ratio + 66) };
			by = new int[] { (heightB + 5), (heightB + 35), (heightB + 65),
					(heightB + 35), (heightB + 55), (heightB + 40) };
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void run() {
		while (running) {
			input();

			if (!gameover) {
				for (int i = 0; i < amount; i++) {
					by[i] = by[i] + 2;

					// A caught bottle goes back to the top line at a random x between widthB + 5
					// and borderLine - 8.
					if (boxs.collidesWith(bottles[i], false)) {
						by[i] = heightB + 16;
						bx[i] = rand(widthB + 5, borderLine - 8);
						bottles[i].setRefPixelPosition(bx[i], by[i]);
						score++;
						catches++;
						if (sound == 1)
							this.play("/crash.wav");
					}

					// A bottle that falls below heightB + 147 costs a life and returns to the top
					// at the same x.
					if (by[i] > heightB + (176 - 29)) {

						lives--;
						try {
							life = Image.createImage("/life"
									+ String.valueOf(lives) + ".png");
						} catch (Exception e) {
						}

						by[i] = heightB + 16;

						if (lives == 0) {

							if (sound == 1) {

								this.play("/gq.wav");

							}

							// The score is saved only when it beats the stored best.
							int oldHighScore = parent.highS.getCurrentHighScore();

							if (oldHighScore < score)
								parent.highS.setScore(score);

							gameover = true;
							// Restores the starting state for the next round, while the thread
							// below cycles frames 1–3 every 50 ms until gameover is cleared.
							amount = 3;
							bx = new int[] { (widthB + 12), (ratio + 22),
									(ratio + 33), (ratio + 44), (ratio + 55),
									(ratio + 66), (ratio + 77), (ratio + 88) };
							by = new int[] { (heightB + 5), (heightB + 35),
									(heightB + 65), (heightB + 35),
									(heightB + 55), (heightB + 40) };
							score = 0;
							catches = 0;
							lives = 3;
							try {
								life = Image.createImage("/life"
										+ String.valueOf(lives) + ".png");
							} catch (Exception e) {
							}

							try {
								Runnable animation = new Runnable() {
									public void run() {
										while (gameover == true) {
											for (int frame = 1; frame <= 3; frame++) {
												try {
													gameoverI = Image
															.createImage("/"
																	+ String
																			.valueOf(frame)
																	+ ".png");
													Thread.sleep(50);
												} catch (Exception e) {
													System.out.println(e);
												}
											}
										}
									}
								};
								Thread t = new Thread(animation);
								t.start();

								girl = Image.createImage("/"
										+ girlN
										+ "/"
										+ String.valueOf(girlNum)
										+ ".jpg");

							} catch (Exception e) {
								System.out.println(e);
							}

						}

					}

					bottles[i].setRefPixelPosition(bx[i], by[i]);
				}

				// More than 100 catches since the last step is needed, so the 101st catch adds a
				// bottle (3 to 4) and resets positions; the picture changes only while girlNum is
				// below 6.
				if (catches > 100) {
					try {
						if (amount < 7) {
							amount++;
							bx = new int[] { (widthB + 11), (ratio + 22),
									(ratio + 33), (ratio + 44), (ratio + 55),
									(ratio + 66), (ratio + 77) };
							by = new int[] { (heightB + 5), (heightB + 35),
									(heightB + 65), (heightB + 35),
									(heightB + 55), (heightB + 40), (heightB + 20) };
						}
						girlNum++;
						if (girlNum < 6) {
							girl = Image.createImage("/" + girlN + "/"
									+ String.valueOf(girlNum) + ".jpg");
						}

						catches = 0;

					} catch (Exception e) {
					}
				}

				repaint();

				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
				}
			}

		}
	}

	/**
	 * UP restarts only after a game over, and it also resets the picture to stage 0.
	 */
	private void input() {
		int keyStates = this.getKeyStates();
		if ((keyStates & UP_PRESSED) != 0 && gameover == true) {
			girlNum = 0;
			gameover = false;
			try {
				girl = Image.createImage("/" + girlN + "/"
						+ String.valueOf(girlNum) + ".jpg");
			} catch (Exception e) {
			}
		}
		if ((keyStates & RIGHT_PRESSED) != 0) {
			// Moves in 5-pixel steps from widthB + 1, so the box stops exactly at widthB + 66 on
			// the right and at widthB + 1 on the left.
			if (boxX < widthB + (176 - 110)) {
				boxX = boxX + 5;
				boxs.setRefPixelPosition(boxX, boxY);

			}
		}
		if ((keyStates & LEFT_PRESSED) != 0) {
			if (boxX > widthB + 1) {
				boxX = boxX - 5;
				boxs.setRefPixelPosition(boxX, boxY);
			}
		}

		this.repaint();
	}

	/**
	 * Returns a value from lo to hi inclusive: nextInt() % n lies strictly between -n and n, and
	 * negating it maps it to 0..n-1. For example, lo 37 and hi 132 give n 96.
	 */
	public int rand(int lo, int hi) {
		int n = hi - lo + 1;
		int i = rnd.nextInt() % n;
		if (i < 0)
			i = -i;
		return lo + i;
	}

	public void paint(Graphics g) {
		// All drawing happens in update(), so both entry points draw the same frame.
		update(g);
	}

	public void update(Graphics g) {
		g.setFont(font);
		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// The background and game-over image share this x, centred from widthB.
		g.drawImage(background, ((widthB + 140) / 2) - 46, heightB + 88 - 44,
				0);
		g.setColor(0xff0000);
		g.drawLine(widthB, heightB + 16, borderLine, heightB + 16);
		g.setColor(0xff0000);
		g.drawLine(borderLine, heightB + 15, borderLine, heightB + 160);
		g.drawLine(0, 0, width, 0);
		g.drawString("Score: " + String.valueOf(score), widthB + 2,
				heightB + 1, 0);
		g.drawImage(girl, borderLine, heightB, 0);
		g.drawImage(life, borderLine - 36 + 2, heightB + 4, 0);

		boxs.paint(g);

		for (int i = 0; i < amount; i++) {

			bottles[i].paint(g);

		}

		if (gameover) {
			g.drawImage(gameoverI, ((widthB + 140) / 2) - 46,
					heightB + 88 - 25, 0);
			g.setColor(0xff0000);
			g.drawString("Press UP to", ((widthB + 140) / 2) - 35,
					heightB + 88 + 30, 0);
			g.drawString("play again", ((widthB + 140) / 2) - 35,
					heightB + 88 + 42, 0);

		}

		g.setColor(0xff0000);
		// Outlines the 176×176 field last, so it stays visible over the pictures.
		g.drawRect(widthB, heightB, 176, 176);
	}

	public void playerUpdate(Player player, String event, Object data) {
		// When the current sound ends, its player is released; an older player's end is ignored.
		if (event == PlayerListener.END_OF_MEDIA && player == this.player) {
			try {
				closePlayer();
			} catch (MediaException me) {
			}
			reset();
		}
	}

	/**
	 * Each call starts a new thread that first closes any current player, so a new sound cuts off
	 * the one still playing.
	 */
	void play(final String url) {
		Runnable playTask = new Runnable() {
			public void run() {
				try {
					closePlayer();
					InputStream is = this.getClass().getResourceAsStream(url);
					player = Manager.createPlayer(is, "audio/x-wav");
					player.addPlayerListener(drinkupPanel.this);
					player.realize();
					player.prefetch();
					player.start();
				} catch (Throwable t) {
					// Any failure, including a missing resource, just drops the player reference.
					reset();
				}
			}
		};
		Thread tt = new Thread(playTask);
		tt.start();
	}

	/**
	 * Steps the player down one state at a time, stop then deallocate then close, reading the
	 * state again after each step.
	 */
	void closePlayer() throws MediaException {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}
			if (player.getState() == Player.REALIZED
					|| player.getState() == Player.UNREALIZED) {
				player.close();
			}
		}
		player = null;
	}

	void reset() {
		player = null;
	}
}
