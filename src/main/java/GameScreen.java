/*
 * Runs a same-colour ball-clearing game on a full-screen canvas. The player picks a ball that has
 * an orthogonal neighbour of its colour, the connected group is marked and removed, the balls
 * above fall, empty columns close up to the left, and the board is checked for remaining moves.
 * Each paint call both draws the board and advances the phase machine by one step, so grid changes
 * made in one frame appear on the next repaint. keyPressed moves the cursor or starts a removal
 * only while phase is lookForMatch; the completion phases instead hand off to a game-over screen
 * that updates the session statistics. saveStats writes those statistics as a delimited string and
 * parseStats reads them back, while showNotify loads the images and releaseImages drops them and
 * pauses play.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends FullCanvas{
	/**
	 * Values of state. Like the phase values, these are final fields with constant initializers,
	 * so they count as compile-time constants and can serve as case labels in the switch
	 * statements below.
	 */
	private final int readyState = 0;
	private final int GameOverState = 1;
	private byte state;
	/**
	 * Cell codes that lie below every colour (colours are 1 to 5). markedCell is a ball chosen for
	 * removal, Border is a cell emptied by dropBalls, and Outside is a cell emptied by
	 * shiftColumns. Thus grid > markedCell means a live ball, and grid <= Border means no ball at
	 * all.
	 */
	private final int markedCell = 0;
	private final int Border = -1;
	private final int Outside = -2;
	/**
	 * Phases run in order: markForRemoval, removeMarked, ShiftCol, CheckMoves. After that play goes
	 * back to lookForMatch or to a completion phase. Input acts only in lookForMatch and the
	 * completion phases.
	 */
	private byte phase;
	private final int lookForMatch = 0;
	private final int markForRemoval = 1;
	private final int removeMarked = 2;
	private final int ShiftCol = 3;
	private final int CheckMoves = 4;
    private final int IfLevelComplete = 9;
    private final int IfGameComplete = 10;

	ShinyDiscoBalls_N40 midlet;
	int width;
	int height;
	int cols = 9;
	int rows = 8;
	/**
	 * Counts paint calls since resetGame; in readyState every tenth one adds a unit to totalTime.
	 */
	int ticks;
	int score;
	/**
	 * Counts paint calls from 0 to 1000 and then wraps to 0; every value divisible by 10 bumps the
	 * midlet's ticker count.
	 */
	int timer;
	boolean paused;

    Random random = new Random();
    Image bgImage;
    Image selectImage;
    Image gameOverImage;
	Image ballImages[];
	Image digitImages[];
	/**
	 * Indexed grid[row][col]. Row 0 is drawn lowest (y = 100 - ballHeight*row), so balls fall
	 * toward lower row numbers and columns close up toward column 0.
	 */
	int[][] grid;
	int cursorCol;
	int cursorRow;
	/**
	 * Colour of the group being removed; removeGroup sets it and markMatches compares neighbours
	 * against it.
	 */
	int matchColor;
	/**
	 * Size of that group so far; paint also draws it on every marked ball.
	 */
	int matchCount;
	/**
	 * Grows while shiftColumns moves columns whose bottom cell is Border; dropBalls clears it
	 * before ShiftCol starts.
	 */
	int emptyCount;
	/**
	 * Shared counter whose meaning depends on phase. In markForRemoval it holds the previous
	 * pass's matchCount. In removeMarked it holds the marked cells still to be overwritten. In
	 * ShiftCol it holds the previous pass's emptyCount, and in CheckMoves it flags that a move
	 * exists.
	 */
	int pending;
	/**
	 * Balls removed since resetGame; once it equals rows*cols the board is empty.
	 */
	int totalMatched;
	/*!
	 * Game Variables
	 */
	int gamesPlayed;
	/**
	 * Session statistics. saveStats packs them into stats, and parseStats unpacks the same format.
	 */
	int highScore;
	int lowScore;
	int avgScore;
	int totalTime;
	String stats;
            
    /**
     * Only the screen size is read here. The images and the grid are created later, so loadImages
     * and resetGame must run before paint can draw the board.
     */
    public GameScreen(ShinyDiscoBalls_N40 midlet){
        super();
        this.midlet = midlet;
		width = midlet.screenWidth;
		height = midlet.screenHeight;
    }
 /**
  * Load images
  */   
    public void loadImages(){
    	midlet.menu.releaseImages();
  	 // A failed load is only printed, and every image after it in this order stays unset.
  	 try{
         selectImage=Image.createImage("/select.png");
         gameOverImage = Image.createImage("/gameover.png");
		bgImage = Image.createImage("/bg.png");
		ballImages = new Image[6];
		for(int i=0;i<ballImages.length;i++){
			// Index 0 (ball0) is drawn for marked cells, and indices 1 to 5 for the colours that
			// resetGame deals.
			ballImages[i] = Image.createImage("/ball"+ i +".png");
		}
		digitImages = new Image[10];
		for(int i=0;i<digitImages.length;i++){
			// Digit images are indexed by digit value and serve both the score and the group
			// count.
			digitImages[i]=Image.createImage("/cn"+i+".png");
		}
	
        }
        catch(Exception e){
            System.out.println("Error in image loading"+e);
        }
      // Reloading the images lifts the pause that releaseImages sets.
      paused = false;
    }
/**
 * release images
 */
    public void releaseImages(){
        try{
           selectImage=null;
           ballImages=null;
           digitImages = null;
		bgImage = null;
		gameOverImage = null;
           System.gc();
        }
        catch(Exception e){
            System.out.println("Error in image loading"+e);
        }
		// Pausing here keeps paint from drawing with the nulled images until loadImages runs
		// again.
		paused=true;
    }
    public void showNotify(){
        // Each time the canvas is shown, its images are recreated and play resumes.
        loadImages();
    }
	/**
	 * Besides drawing, each call runs at most one step of the current phase, so the game advances
	 * only as fast as the canvas is repainted.
	 */
	public void paint(Graphics g) {
	if(!paused){

		// For example, at 1000 the timer returns to 0, and on 0, 10, 20 and so on the ticker count
		// goes up.
		timer = (timer<1000)? timer+1 : 0;
		if(timer%10==0){
		 midlet.ticker.ticks++;
		} 
		g.setColor(0,0,0);
		g.fillRect(0,0,250,320);
		ticks++;
		switch(state){
			case readyState:
				// totalTime grows by one unit for every ten frames painted in play, and the
				// game-over screen shows it as hours, minutes and seconds.
				if(ticks%10==0){
					++totalTime;
				}
				for(int i=0; i < rows; i++){
					for(int j=0;j < cols; j++){
						// Only codes 0 and above are drawn, so Border and Outside cells stay
						// blank, while marked cells show ball0 with the group size on top.
						if(grid[i][j] >=0 && grid[i][j] <= 6){
							g.drawImage(ballImages[grid[i][j]], 5+((ballImages[0].getWidth())*j), 100-((ballImages[0].getHeight())*i),  Graphics.TOP  | Graphics.LEFT);
							if(grid[i][j] == markedCell){
								// One digit is centred on the ball. For two digits, the tens are
								// right-aligned and the units left-aligned at the centre, so 23
								// puts 2 left and 3 right of centre. Counts above 99 show no
								// number.
								if(matchCount >= 0 && matchCount <= 9){
									g.drawImage(digitImages[matchCount], 5+((ballImages[0].getWidth())*j)+((ballImages[0].getWidth())/2), 100-((ballImages[0].getHeight())*i)+((ballImages[0].getHeight())/2), Graphics.HCENTER  | Graphics.VCENTER);
								}else if(matchCount >= 10 && matchCount <= 99){
									g.drawImage(digitImages[matchCount/10], 5+((ballImages[0].getWidth())*j)+((ballImages[0].getWidth())/2), 100-((ballImages[0].getHeight())*i)+((ballImages[0].getHeight())/2), Graphics.RIGHT  | Graphics.VCENTER);
									g.drawImage(digitImages[(matchCount-((matchCount/10))*10)], 5+((ballImages[0].getWidth())*j)+((ballImages[0].getWidth())/2), 100-((ballImages[0].getHeight())*i)+((ballImages[0].getHeight())/2), Graphics.LEFT  | Graphics.VCENTER);
								}
							}
						}
					}
				}
		// The selection frame sits one pixel above the cursor ball and is drawn after the grid so
		// it lies on top.
		g.drawImage(selectImage, 5+((ballImages[0].getWidth())*cursorCol), 100-((ballImages[0].getHeight())*cursorRow)-1,  Graphics.TOP  | Graphics.LEFT);
		g.drawImage(bgImage, 0, height, Graphics.BOTTOM | Graphics.LEFT);

			drawScore(g);
			// The phase step runs after drawing, so its changes to the grid show only on the next
			// paint. lookForMatch has no step and simply waits for input.
			switch(phase){
				case markForRemoval:
						markMatches();
					break;
				case removeMarked:
						dropBalls();
					break;
				case ShiftCol:
						shiftColumns();
					break;
				case CheckMoves:
						checkMoves();
					break;
				case IfLevelComplete:
					// Both completion phases show the same image and wait for the fire key.
					g.drawImage(gameOverImage, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case IfGameComplete:
					g.drawImage(gameOverImage, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				default:
					break;
			}
			break;
			case GameOverState:

				g.drawImage(midlet.menu.footerImage,midlet.screenWidth/2,height-25,Graphics.BOTTOM|Graphics.HCENTER);
				TextRenderer.drawString(g, "games played:"+gamesPlayed, width/2, 10,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "high score:"+highScore, width/2, 20,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "low score:"+lowScore, width/2, 30,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "avg. score:"+avgScore, width/2, 40,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "total time", width/2, 50,Graphics.TOP|Graphics.LEFT);
				// totalTime is split by removing whole hours, then whole minutes. For example,
				// 3725 gives 3725/3600 = 1, (3725-3600)/60 = 2 and 125-120 = 5, shown as
				// 1hrs./2mins./5secs.
				TextRenderer.drawString(g, ""+totalTime/3600+"hrs./"+((totalTime-(totalTime/3600)*3600)/60)+"mins./"+(totalTime-(totalTime/3600)*3600-(((totalTime-(totalTime/3600)*3600)/60)*60))+"secs.", width/2, 60,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "press '#' to", width/2, 75,Graphics.TOP|Graphics.LEFT);
				TextRenderer.drawString(g, "submit score", width/2, 85,Graphics.TOP|Graphics.LEFT);
			break;

			default:
			break;

		}
	}
	else{
			// While paused, no game step runs and only this banner is painted.
			g.setColor(200,200,200);
			g.fillRect(0,(height/2)-10,width,20);
			g.setColor(0,0,0);
			g.drawString("PAUSED", width/2, (height/2)-6,Graphics.TOP|Graphics.HCENTER);

	}
	g.setColor(0x00000000);
	// Blacks out a 40-pixel strip that starts at the screen height, below the drawn area.
	g.fillRect(0,midlet.screenHeight,midlet.screenWidth , 40);
    
 }

	/**
	 * Each action accepts both a directional key code and a number key. Movement and fire act only
	 * in readyState, and apart from the completion phases only while phase is lookForMatch, so
	 * input is ignored during the marking, dropping and shifting steps.
	 */
	public void keyPressed(int keyCode){
     		switch(keyCode){
			case -3: // left
			case Canvas.KEY_NUM4:
			if(!paused){			
				switch(state){
					case readyState:
						switch(phase){
							case lookForMatch:
								// Wraps left: from column 0 the column becomes cols and is then
								// decremented to cols-1.
								cursorCol = (cursorCol >0) ? cursorCol : cols;
								cursorCol--;
								break;
						}
					break;
					default:
					break;
				}
			}	
			break;
			case -4: // right
			case Canvas.KEY_NUM6:
			if(!paused){
				switch(state){
					case readyState:
						switch(phase){
							case lookForMatch:
								cursorCol = (cursorCol < cols-1) ? cursorCol+1 : 0;
								break;
						}
					break;
				}
			}
			break;
			case -2: // down
			case Canvas.KEY_NUM8:
			if(!paused){
				switch(state){
					case readyState:
						switch(phase){
							case lookForMatch:
								// Down lowers the row index because row 0 is drawn lowest; from
								// row 0 it wraps to rows-1.
								cursorRow = (cursorRow > 0) ? cursorRow : rows;
								cursorRow--;
								break;
						}
					break;
				}
			}
			break;
			case -1: // up
			case Canvas.KEY_NUM2:
			if(!paused){
				switch(state){
					case readyState:
						switch(phase){
							case lookForMatch:
								cursorRow = (cursorRow < rows-1) ? cursorRow+1 : 0;
								break;
						}
					break;
				}
			}
			break;
			case -5: // fire
			case Canvas.KEY_NUM5:
			if(!paused){
				switch(state){
					case readyState:
						switch(phase){
							case lookForMatch:
								removeGroup();
								break;
							case IfLevelComplete:
							case IfGameComplete:
						// Finishing a level or a game records it in the session stats before the
						// game-over screen appears.
						gamesPlayed++;
						// A lowScore of 0 is taken as unset, so it is replaced by the next
						// finished score.
						if(lowScore==0 || score < lowScore){
							lowScore=score;
						}
						if(score > highScore){
							highScore=score;
						}
						// Running integer mean. With avgScore 10 after 2 games and a new score of
						// 25, gamesPlayed becomes 3 and avgScore becomes (10*2+25)/3 = 15.
						avgScore=((avgScore*(gamesPlayed-1))+score)/gamesPlayed;
						state=GameOverState;
							break;
							default:
							break;
						}
					break;
					case GameOverState:
						// The score goes into slot 5, after the five slots compared below. The
						// score entry screen appears if the score ties or beats any of those five.
						midlet.menu.highScores[5]=score;
						if ((score>=midlet.menu.highScores[0])||(score>=midlet.menu.highScores[1])||(score>=midlet.menu.highScores[2])||(score>=midlet.menu.highScores[3])||(score>=midlet.menu.highScores[4]))

						{
							midlet.scoreEntry.show();
						}
						// Stats are saved and a fresh board is dealt before play restarts.
						saveStats();
						resetGame();
						state=readyState;
					break;
				}

			}
			break;

			case -6: // left soft key
			case Canvas.KEY_STAR:
				if(!paused){
					ShinyDiscoBalls_N40.currentPanel = 15;
					midlet.display.setCurrent(midlet.menu);
				}
				break;
			case -7: // right soft key
			case Canvas.KEY_POUND:
				// Pound is the only key handled while paused, so it both pauses and resumes play.
				// On the game-over screen it saves the stats and returns to the menu without
				// dealing a new board.
				switch(state){
					case readyState:
						paused = !paused;
						repaint();
						break;
					case GameOverState:
						saveStats();
						showMenu();
						break;
					default:
						break;
				}
			break;
			case Canvas.KEY_NUM0:
			break;
			case Canvas.KEY_NUM1:
			break;
			case Canvas.KEY_NUM3:
			break;
			case Canvas.KEY_NUM7:
			break;
			case Canvas.KEY_NUM9:
			break;
		}	
	}
	public void keyReleased(int keyCode){
	}
	private void showMenu(){
		ShinyDiscoBalls_N40.currentPanel = 13;
		midlet.display.setCurrent(midlet.menu);
	

	}
       /**
        * Each field is read between its own delimiter and the next, in the order saveStats writes
        * them. A missing delimiter, a non-numeric field or a null string throws; the exception is
        * printed, and that field and the ones after it keep their old values.
        */
       final void parseStats(String stats){
            try{
                highScore = Integer.parseInt(stats.substring(stats.indexOf('@')+1,stats.indexOf('/')));
                lowScore = Integer.parseInt(stats.substring(stats.indexOf('/')+1,stats.indexOf('*')));
                avgScore = Integer.parseInt(stats.substring(stats.indexOf('*')+1,stats.indexOf('~')));
                gamesPlayed = Integer.parseInt(stats.substring(stats.indexOf('~')+1,stats.indexOf('(')));
                totalTime = Integer.parseInt(stats.substring(stats.indexOf('(')+1,stats.indexOf(')')));
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }  

 	 
/*
 *  Game matching algorithm
 */
     
    private void removeGroup(){
        // Only seeds the group. The cursor ball becomes markedCell when at least one orthogonal
        // neighbour inside the grid has its colour, and markMatches then grows the group. The nine
        // branches cover inner, edge and corner positions so that no neighbour index leaves the
        // grid. A lone ball leaves matchCount at 0 and the phase unchanged.
        matchCount = matchColor = pending = 0;
	// Values above markedCell are live balls, so Border, Outside and marked cells cannot be
	// picked.
	if(grid[cursorRow][cursorCol]>markedCell){
         if(cursorCol >0 && cursorCol < (cols-1)){
            if(cursorRow >0 && cursorRow <(rows -1)){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow][cursorCol+1]== grid[cursorRow][cursorCol] || grid[cursorRow+1][cursorCol]==grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol]==grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    // The picked ball becomes the marked seed that markMatches grows from.
                    grid[cursorRow][cursorCol]=markedCell;
                }
            }
            else if(cursorRow==0){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow][cursorCol+1]== grid[cursorRow][cursorCol] || grid[cursorRow+1][cursorCol] ==grid[cursorRow][cursorCol]){                                                                                                                                                               
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }
            
            }
            else if(cursorRow == rows-1){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow][cursorCol+1]== grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol]== grid[cursorRow][cursorCol]){    
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }       
            }                                             
        }
        else if(cursorCol ==0){
            if(cursorRow > 0 && cursorRow < rows -1){
                if(grid[cursorRow][cursorCol+1]==grid[cursorRow][cursorCol] || grid[cursorRow+1][cursorCol] == grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol] == grid[cursorRow][cursorCol]){     
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }    
            }
            else if(cursorRow ==0){
                if(grid[cursorRow][cursorCol+1]==grid[cursorRow][cursorCol] ||  grid[cursorRow+1][cursorCol]== grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                
                } 
            }
            else if(cursorRow == rows-1){
                if(grid[cursorRow][cursorCol+1]==grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol]== grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                
                }                                               
            }  
        }    
        else if(cursorCol ==cols-1){
            if(cursorRow >0 && cursorRow < rows-1){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow+1][cursorCol]==grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol]==grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }
            }
            else if(cursorRow == 0){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow+1][cursorCol]==grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }
            }
            else if(cursorRow == rows -1){
                if(grid[cursorRow][cursorCol-1]==grid[cursorRow][cursorCol] || grid[cursorRow-1][cursorCol]==grid[cursorRow][cursorCol]){
                    matchColor = grid[cursorRow][cursorCol];
                    matchCount++;
                    grid[cursorRow][cursorCol]=markedCell;
                }
            } 
        }

	// Since pending is 0 and matchCount is at least 1, the first marking pass can never take the
	// group as finished.
	if(matchCount>0){
		pending = 0;
		phase = markForRemoval;
}
}

}  
     /**
      * Each call makes one pass over the grid and marks every neighbour of a marked cell that has
      * matchColor, adding one to matchCount per new mark. A cell newly marked above or to the
      * right is reached later in the same pass and spreads too, so one pass can grow the group by
      * several steps.
      */
     private void markMatches(){
            for(int i=0; i<rows;i++){
                for(int j=0; j<cols;j++){
						if(grid[i][j] == markedCell){
                        // Each position class tests only the neighbours that exist. For inner
                        // columns both horizontal neighbours are tested after the vertical ones.
                        if(j>0 && j<(cols-1)){// inner columns
                        	if(i>0 && i<(rows-1)){// inner rows
                            	if(grid[i-1][j]==matchColor){
                                	matchCount++;
                                	grid[i-1][j]=markedCell;
                            	}
                           		if(grid[i+1][j]==matchColor){
                            	   	matchCount++;
                            		grid[i+1][j]=markedCell;
                            	}
                          	
                          	}
                        else if(i==0){
                            if(grid[i+1][j]==matchColor){
                                matchCount++;
                                grid[i+1][j]=markedCell;
                            }
                         
                         }
                        else if(i==rows-1){
                            if(grid[i-1][j]==matchColor){
                            	matchCount++;
                                grid[i-1][j]=markedCell;
                            }
                        }
						if(grid[i][j+1] == matchColor){
                               matchCount++;
	                           grid[i][j+1] = markedCell;
                        }
                        if(grid[i][j-1] == matchColor){
                        	  matchCount++;
                              grid[i][j-1] = markedCell;
                        	}  
                        }
                       else if(j==0){
                       		if(grid[i][j+1] == matchColor){
                               matchCount++;
	                           grid[i][j+1] = markedCell;
                        	}  
                       		if(i>0 && i<(rows-1)){
                         		if(grid[i-1][j] == matchColor){
                               		matchCount++;
	                           		grid[i-1][j] = markedCell;
                        		}
                        		if(grid[i+1][j] == matchColor){
                               		matchCount++;
	                           		grid[i+1][j] = markedCell;
                        		}
                        	}
                        	else if(i==0){
                        		if(grid[i+1][j] == matchColor){
                               		matchCount++;
	                           		grid[i+1][j] = markedCell;
                        		}

                        	}
                        	else if(i==rows -1){
                        		if(grid[i-1][j] == matchColor){
                               		matchCount++;
	                           		grid[i-1][j] = markedCell;
                        		}

                        	}
                       }
	                 else if(j==cols-1){
	                 			if(grid[i][j-1] == matchColor){
	                               matchCount++;
		                           grid[i][j-1] = markedCell;
	                        	}  
		                 		if(i>0 && i<(rows-1)){
		                         	if(grid[i-1][j] == matchColor){
		                               matchCount++;
			                           grid[i-1][j] = markedCell;
		                        	}
		                        	if(grid[i+1][j] == matchColor){
		                               matchCount++;
			                           grid[i+1][j] = markedCell;
		                        	}
		                        }
		                        else if(i==0){
		                        	if(grid[i+1][j] == matchColor){
		                               matchCount++;
			                           grid[i+1][j] = markedCell;
		                        	}
	
		                        }
		                        else if(i==rows -1){
		                        	if(grid[i-1][j] == matchColor){
		                               matchCount++;
			                           grid[i-1][j] = markedCell;
		                        	}
	                         	}
	                	}		
                        }
                       // At the last cell of a pass, a matchCount equal to the previous pass's
                       // count means nothing new was marked and the group is complete. Its size is
                       // added to totalMatched and its square to score, so a group of 4 scores 16.
                       // Otherwise the count is kept in pending for the next comparison.
                       if(j==(cols-1) && i== (rows -1)){ 
                        if(pending == matchCount){
						phase = removeMarked;
						totalMatched +=matchCount;
						score += matchCount*matchCount;

				}
				else{
					pending = matchCount;

				}
			}
		}
	}
}

	/**
	 * Each call moves balls down one row into any cell holding no ball, and fills the top row with
	 * Border. The cell just vacated is itself treated as empty later in the same scan, so the
	 * whole column above a gap slides down one row per frame. pending arrives holding the group
	 * size and loses one each time a marked cell is overwritten, reaching 0 once every marked ball
	 * has been covered.
	 */
	private void dropBalls(){
	for(int i=0; i<rows; i++){
		for(int j=0; j< cols; j++){
			if(grid[i][j] <=markedCell){
				if(i<rows-1){
					if(grid[i][j] == markedCell){
						pending--;
					}
					grid[i][j] = grid[i+1][j];
					grid[i+1][j] = Border;
				}
				else{
					if(grid[i][j] == markedCell){
						pending--;
					}
					grid[i][j] = Border;
				}
			}
		}
	}
		// emptyCount is cleared here because shiftColumns compares it across frames.
		if(pending == 0){
			emptyCount = 0;
			phase = ShiftCol;
		}
	}
	/**
	 * A column whose bottom cell holds no ball (Border or Outside) takes every cell of the column
	 * to its right, and that column is then set to Outside. When the scan reaches that Outside
	 * column it pulls from its own right neighbour, so all columns right of a gap move left by one
	 * per frame. The last column is never shifted.
	 */
	private void shiftColumns(){
		for(int j=0;j<cols;j++){
			if(grid[0][j] <= Border){
				if(j<cols-1){
					for(int i=0; i<rows; i++){
							// emptyCount grows on each row step while this column's bottom cell is
							// Border, so it keeps rising as long as Border columns are still being
							// moved; Outside cells are not counted.
							if(grid[0][j] == Border){
								emptyCount++;
							}
							grid[i][j] = grid[i][j+1];
							grid[i][j+1] = Outside;
	
					}
				}	
			}
			for(int i=0; i<rows; i++){
				if(j==cols-1 && i==rows-1){
					// An emptyCount unchanged since the previous pass means no Border column
					// moved, and CheckMoves follows. With no empty column both values are 0, so
					// play moves on after the first pass.
					if(pending == emptyCount ){
						pending = 0;
						phase = CheckMoves;
					}
					else{
						pending = emptyCount;
						
					}
				}
				
			}
		}
	}
	
	/**
	 * Ends the level when all rows*cols balls are matched. Otherwise it sets pending to 1 if any ball
	 * has a same-coloured orthogonal neighbour and returns to lookForMatch. With no such pair the
	 * game is complete.
	 */
	private void checkMoves(){
		// rows*cols is 72 for the default 8 by 9 board.
		if(totalMatched == rows*cols){
			phase = IfLevelComplete;
			return;
		}
		// A matching pair sets pending and phase, and the scan still runs to the end. The position
		// branches restrict neighbour tests to cells inside the grid.
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols;j++){
					if(grid[i][j] > markedCell){
					if(j>0 && j<(cols-1)){// inner columns
                        	if(i>0 && i<(rows-1)){// inner rows
                            	if(grid[i-1][j]==grid[i][j] || grid[i+1][j]==grid[i][j] || grid[i][j-1] == grid[i][j] || grid[i][j+1] == grid[i][j]){
                                pending = 1;
				phase = lookForMatch;
                            	}
                        }
                        else if(i==0){
                            if( grid[i+1][j]==grid[i][j] || grid[i][j-1] == grid[i][j] || grid[i][j+1] == grid[i][j]){
                                pending = 1;
				phase = lookForMatch;
                            }
                        
                         }
                        else if(i==rows-1){
                            if(grid[i-1][j]==grid[i][j] || grid[i][j-1] == grid[i][j] || grid[i][j+1] == grid[i][j]){
                            
                                pending = 1;
				phase = lookForMatch;
                            }
                        }
                       
                       	
                       }
                       else if(j==0){
                    	if(i>0 && i<(rows-1)){
                         	if(grid[i-1][j]==grid[i][j] || grid[i+1][j]==grid[i][j] ||grid[i][j+1] == grid[i][j]){
                            	pending = 1;
					phase = lookForMatch;
                        	}
                    	}
                	else if(i==0){
                    	if(grid[i+1][j]==grid[i][j] ||grid[i][j+1] == grid[i][j]){
                        	pending = 1;
				phase = lookForMatch;
                    	}
                	}
                	else if(i==rows -1){
                    	if(grid[i-1][j]==grid[i][j] ||grid[i][j+1] == grid[i][j]){
                        	pending = 1;
				phase = lookForMatch;
                    	}
                	}
                 }
	         	else if(j==cols-1){
                	if(i>0 && i<(rows-1)){
                    if(grid[i-1][j]==grid[i][j] || grid[i+1][j]==grid[i][j] || grid[i][j-1]==grid[i][j]){
                        pending = 1;
			phase = lookForMatch;
                    }
                	}
                	else if(i==0){
                    if(grid[i+1][j]==grid[i][j] || grid[i][j-1]==grid[i][j]){
                        pending = 1;
			phase = lookForMatch;
                    }
                	}
                	else if(i==rows -1){
                    if(grid[i-1][j]==grid[i][j] || grid[i][j-1]==grid[i][j]){
                        pending = 1;
			phase = lookForMatch;
                    }
                	} 
        		}
	 }
	if(j==cols-1 && i== (rows -1)){
		// pending was set to 0 on entry to CheckMoves, so it stays 0 only when no pair was found.
		if(pending == 0){
			phase = IfGameComplete;
		}
	}
}
}
}
	/**
	 * Digits are found by stripping higher place values and are drawn 6 pixels apart from x 70.
	 * For example, 347 gives 347/100 = 3, (347-300)/10 = 4 and 47-40 = 7. Scores outside 0 to 9999
	 * draw nothing.
	 */
	private void drawScore(Graphics g){
		if(score >= 0 && score <= 9){
			g.drawImage(digitImages[score], 70, 120, Graphics.LEFT | Graphics.TOP);
		}
		else if(score >= 10 && score <= 99){
			g.drawImage(digitImages[score/10], 70, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[score-((score/10))*10], 76, 120, Graphics.LEFT | Graphics.TOP);
		}
		else if(score >= 100 && score <= 999){
			g.drawImage(digitImages[score/100], 70, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[(score - (score/100)*100)/10], 76, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[(score - (score/100)*100)-((score - (score/100)*100)/10)*10], 82, 120, Graphics.LEFT | Graphics.TOP);
		}
		else if(score >= 1000 && score <= 9999){
			g.drawImage(digitImages[score/1000], 70, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[(score - (score/1000)*1000)/100], 76, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[((score - (score/1000)*1000)-((score - (score/1000)*1000)/100)*100)/10], 82, 120, Graphics.LEFT | Graphics.TOP);
			g.drawImage(digitImages[(score - (score/1000)*1000)-((score - (score/1000)*1000)/100)*100-(((score - (score/1000)*1000)-((score - (score/1000)*1000)/100)*100)/10)*10], 88, 120, Graphics.LEFT | Graphics.TOP);
		}
	}	
	public void resetGame(){
		// state, totalTime and the session stats are not reset here.
		phase = lookForMatch;
		matchColor = 0;
		pending = 0;
		totalMatched = 0;
		ticks = 0;
		emptyCount = 0;
		score = 0;
		cursorCol = 0;
		// Row rows-1 is drawn highest, so the cursor starts on the top-left ball.
		cursorRow = rows -1;
		grid = new int[rows][cols];
	            for(int i=0; i<rows; i++){
	                for(int j=0; j<cols;j++){
	                    	// nextInt()%5 lies in -4 to 4, so its absolute value is 0 to 4 and
	                    	// each cell gets a colour from 1 to 5.
	                    	grid[i][j] = 1+Math.abs(random.nextInt()%5);
	                }
	           }
	}
	private void saveStats(){
		// For example, highScore 120, lowScore 15, avgScore 60, 4 games and totalTime 3600 give
		// @120/15*60~4(3600).
		stats = "@"+highScore+"/"+lowScore+"*"+avgScore+"~"+gamesPlayed+"("+totalTime+")";
		StatsStore.save(stats);
	}

	/**
	 * On this canvas a repaint also advances the game by one phase step.
	 */
	public void requestRepaint(){
		repaint();
	}
}
