/*
 * Coordinates a race between the player and, when gameMode is 4, a set of rivals; gameMode 3 runs
 * the player alone. initialize builds the pilots and the per-pilot result arrays,
 * refreshForCircuit binds them to the chosen circuit, and per-frame work is split into
 * updatePositions (movement and collisions), advance (finish detection and ranking) and paint.
 * Finishers are ranked through the shared nextPosition counter, which hands out places from 1 and
 * points from pointsTable in arrival order; once the player finishes, showRanking places the
 * remaining rivals by distance covered. Result arrays are indexed by pilot ID, rival IDs equal
 * their index in rivals, and the player has ID 7.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceController {

    /**
     * Championship points by finishing place, read as pointsTable[nextPosition - 1]: 1st earns 12,
     * 2nd 9, down to 0 for 8th; its eight entries cap the places that can be scored at eight.
     */
    private byte[] pointsTable;
	
	// Clase desde donde coordinamos a los pilotos
	
    public int[] points;           // Puntos por piloto
    /**
     * Seeded in initialize with each pilot's racePosition and overwritten as pilots finish;
     * getPositions hands out this same array.
     */
    private byte[] positions;      // Posiciones por piloto
    /**
     * Filled by pilot ID only when that pilot's result is recorded; entries stay null until then.
     */
    public String[] driverNames; 
    
    private byte pilotCount;        // Número total de pilotos
    private byte rivalCount;         // Número de rivales
       
	/**
	 * Built only when gameMode is 4; rivals[i] is created with ID i, which lets the code index
	 * result arrays by either.
	 */
	public Track[] rivals;          // array de rivales
	public PilotPlayer player;      // player
	
    /**
     * Source of gameMode (4 with rivals, 3 player alone), difficulty, circuit index and track
     * distances.
     */
    private RaceManager game;              
    /**
     * Each entry is the pilot's endTime minus deadline; index 7 holds the player's.
     */
    public long[] times;              // Tiempos tardados por piloto
    /**
     * Set by setDeadline to the current clock plus a number of seconds and pushed later by
     * addTime; every recorded finish time is measured from it.
     */
    public long deadline;             // Marca de tiempo de referencia
    /**
     * Last progress sampled for each pilot while still racing, written in playerArrived and
     * rivalsArrived.
     */
    private int[] distances;    // Array de distancias (metros)
    /**
     * Next finishing place to hand out, starting at 1; each recorded finisher takes it and
     * increments it, so it is always the number of placed pilots plus one.
     */
    private byte nextPosition;
    public boolean finished;   // (Si el player ha llegado a meta)
    public boolean[] arrived;        // (Pilotos, por ID, que ya han llegado a la meta)
    public int raceDistance;               // Distancia total de la carrera

    /**
     * Side returned by the last sprite collision detected, or -1 before any; resolveCollisions
     * reuses it while rivals stay flagged colliding.
     */
    private byte lastCollisionSide;
    
    /**
     * Player's current place by distance covered, recomputed in paint in gameMode 4; starts at 8.
     */
    public byte displayIndex;
    
    /**
     * Guards showRanking so the rivals still racing are placed once per race; cleared by
     * initialize.
     */
    private boolean rankingShown;
    
    /**
     * Only stores game and sets defaults; arrays and pilots stay null until initialize runs, so
     * releaseAll, reloadAll and the per-frame methods need initialize first.
     */
    public RaceController(RaceManager game, String[][] trackData) {
    	this.pointsTable = new byte[]{12, 9, 7, 5, 3, 2, 1, 0};
        points = null;
        positions = null;
        driverNames = null;
        rivals = null;
        player = null;
        times = null;
        deadline = 0L;
        distances = null;
        nextPosition = 1;
        finished = false;
        raceDistance = 0;
        this.lastCollisionSide = -1;
        this.displayIndex = 8;            
        this.rankingShown = false;
        this.game = game;
    }

    /**
     * Drops the result arrays so the next initialize must allocate them again; player and rivals
     * are left as they are.
     */
    public final void reset() { 
        positions = null;
        arrived = null;
        times = null;
        distances = null;
        points =null;
        driverNames = null;
    }

    /**
     * Frees the player's sprite and images, and the rivals' sprites only in gameMode 4 where
     * rivals exist; reloadAll restores the same set.
     */
    public final void releaseAll() {
    	// Player
        player.releaseSprite();   
        player.releaseImages();
        // Rivales
        if (game.gameMode == 4)
        {        	
            for (int i = 0; i < rivalCount; i++) { 
                rivals[i].releaseSprite();
            }            
        }
    }
    
    /**
     * Mirror of releaseAll: rivals get their sprites placed again but, as in releaseAll, no images
     * are touched for them.
     */
    public final void reloadAll() {
    	// Player
        player.placeSprite();
        player.loadImages();
        // Rivales
        if (game.gameMode == 4)        
        {        	        
            for (int i = 0; i < rivalCount; i++) {
                rivals[i].placeSprite();
            }
        }
    }
    
    /**
     * Expects eight pilots: mode[7], the player at ID 7 and the eight-entry position, color and
     * points tables all depend on it. Allocates the per-pilot arrays, picks rival driving modes
     * from difficulty, builds the player and, in gameMode 4, the rivals with their start offsets,
     * then seeds positions and resets nextPosition to 1.
     */
    public final void initialize(byte pilots, byte playerChoice) {	
    	// Cleared so showRanking can place rivals again for this race.
    	this.rankingShown = false;
        
    	this.pilotCount = pilots;
        // Every pilot except the player is a rival.
        this.rivalCount = (byte) (pilotCount - 1);
        
        positions = new byte[pilotCount];
        arrived = new boolean[pilotCount];
        times = new long[pilotCount];
        distances = new int[pilotCount];
        points = new int[pilotCount];
        driverNames = new String[pilotCount];
        
	    // Ningún piloto ha llegado todavía
	    for (int i = 0; i < this.pilotCount; i++) {
	        arrived[i] = false;
	    }

	    // Colores representativos de cada piloto (el del player es el octavo)
	    int[] green = {73,180,39}; // Verde
	    int[] orange = {224,155,0}; // Naranja
	    int[] darkGreen = {59,135,66}; // Verde
	    int[] blue = {62,66,163}; // Azul
	    int[] yellow = {255,247,12}; // Amarillo
	    int[] white = {255,255,255}; // Blanco
	    int[] lightOrange = {255,138,0}; // Naranja
	    int[] red = {255,0,0}; // Rojo
	    
	    // Both this table and iniPos are indexed by pilot ID, so rival p gets entry p and the
	    // player entry 7.
	    int[][] iniColors = {green, orange, darkGreen, blue, yellow, white, lightOrange, red};
	    
	    // Posición inicial de cada piloto (la última corresponde al player)
	    int[][] iniPos = {
	      {60, 200},
	      {65, 200},
	      {70, 200},
	      {75, 200},
	      {80, 200},
	      {85, 200},
	      {90, 200},
	      {40, 200},
	    };
 
        // Modo de juego de cada piloto según el modo de partida
		byte[] mode = new byte[pilotCount];
		
		// Indices in 0..6 of rivals picked for a randomly drawn mode; unpicked rivals get mode 4.
		// Picks may repeat, so fewer distinct rivals than draws may be chosen.
		int ft1 = 0;
		int ft2 = 0;
		int ft3 = 0;
		
		// Difficulty 2 picks one rival for a mode of 3 or 4 and keeps the rest at 4. If difficulty
		// matches no branch, mode stays all zeros, the player's entry included.
		if (game.getDifficulty() == 2) {

		    ft1 = RaceResources.randomInt(0, 6);

			for (int i = 0; i < rivalCount; i++) {
			    byte dif = 0;
			    if (ft1 == i) {
				    dif = (byte) RaceResources.randomInt(3, 4);
			    }
			    else { dif = 4; }
			    mode[i] = dif;
			}
			
		    // Modo de Juego > al Player
		    mode[7] = 4;
		    
		} else if (game.getDifficulty() == 1) {

		    // Difficulty 1 picks up to three rivals; for each, randomInt(1, 2) returning 1 chooses
		    // the fast draw (3 to 4), anything else the medium draw (1 to 3).
		    ft1 = RaceResources.randomInt(0, 6);
		    ft2 = RaceResources.randomInt(0, 6);
		    ft3 = RaceResources.randomInt(0, 6);
			for (int i = 0; i < rivalCount; i++) {
			    byte dif = 0;
			    if (ft1 == i || ft2 == i || ft3 == i) {
				    byte fast = (byte) RaceResources.randomInt(3, 4);
				    byte medium = (byte) RaceResources.randomInt(1, 3);
				    int dif2 = RaceResources.randomInt(1, 2);
				    if (dif2 == 1) {dif = fast;}
				    else {dif = medium;}
			      
			    } else { dif = 4; }
			    mode[i] = dif;
			}
			
		    // Modo de Juego > al Player
		    mode[7] = 4;
		    		    		    
		} else if (game.getDifficulty() == 0 || game.getDifficulty() == -1) {
		    // Difficulty 0 or -1 picks up to five rivals; dif2 of 1 chooses fast, 2 medium,
		    // anything else the slow draw (0 to 1), which only these levels use.
		    ft1 = RaceResources.randomInt(0, 6);
		    ft2 = RaceResources.randomInt(0, 6);
		    ft3 = RaceResources.randomInt(0, 6);
			  int ft4 = RaceResources.randomInt(0, 6);
		    int ft5 = RaceResources.randomInt(0, 6);
			  for (int i = 0; i < rivalCount; i++) {
			    
				byte dif = 0;
			    if (ft1 == i || ft2 == i || ft3 == i || ft4 ==  i || ft5 == i) {			    				    				    
				    byte fast = (byte) RaceResources.randomInt(3, 4);
				    byte medium = (byte) RaceResources.randomInt(1, 3);
				    byte slow = (byte) RaceResources.randomInt(0, 1);
				    byte dif2 = (byte) RaceResources.randomInt(1, 3);
				    if (dif2 == 1) {dif = fast;}
				    else if (dif2 == 2) {dif = medium;}
				    else {dif = slow;}
			      
			    } else { dif = 4; }
			    mode[i] = dif;
			}
			
		    // Modo de Juego > al Player
		    mode[7] = 4;
		    
		}

	    // Inicialización del Player
	    this.player = new PilotPlayer(game, this, 
	                  iniPos[7],                           // Posición inicial
	                  RaceResources.pilotInfo[playerChoice],        // Datos del piloto elegido
	                  (byte) 7,                          // ID
	                  (byte) 1,                          // Rank
	                  mode[7],                           // Modo de Juego
	                  iniColors[7],                        // Color
	                  "/PilotoPlayer",                     // Rutas Sprites                
	                  12,                       // Dimensión Sprites (Ancho)
	                  12                       // Dimensión Sprites (Alto)
	                  );
	    // Passes the championship circuit to the player; each rival gets the same call below.
	    player.setMeterLevel(game.championshipCircuit);

	    System.out.println();
	    System.out.println("---------------------------------");				
	    System.out.println(" > Player Elegido > "+playerChoice);
	    System.out.println(" > Player ID > 7");
	    System.out.println(" > Nombre > "+player.name);
	    System.out.println(" > Equipo > "+player.team);
	    System.out.println(" > Moto > "+player.bike);
	    System.out.println(" > Pais > "+player.country);

	    // Rivals are built only for gameMode 4; gameMode 3 leaves rivals null.
	    if (game.gameMode == 4) {
	      
	        rivals = new Track[rivalCount];         // Allocamos el array de rivales 

	        // Copies the first pilotCount rows of pilotInfo so the shift below changes only this
	        // local table.
	        String[][] namesRival = new String[pilotCount][4];        
	        for (byte i = 0; i < pilotCount; i++) {
	            namesRival[i][0] = RaceResources.pilotInfo[i][0];
	            namesRival[i][1] = RaceResources.pilotInfo[i][1];
	            namesRival[i][2] = RaceResources.pilotInfo[i][2];
	            namesRival[i][3] = RaceResources.pilotInfo[i][3];
	        }

	        // Omitimos al jugador seleccionado
	        for (byte i = playerChoice; i < pilotCount - 1; i++) {
	            namesRival[i][0] = namesRival[i + 1][0];
	            namesRival[i][1] = namesRival[i + 1][1];
	            namesRival[i][2] = namesRival[i + 1][2];
	            namesRival[i][3] = namesRival[i + 1][3];
	        }


	        System.out.println();
	        System.out.println();
	        System.out.println();

	        // Cargamos los pilotos
	        for (byte p = 0; p < rivalCount; p++) {

	            // Rival p gets ID p and rank p + 2, as rank 1 goes to the player, plus its own
	            // mode, color and sprite row.
	            rivals[p] = new Track(game, this, iniPos[p], 
	                                              // Posición inicial
	                                              namesRival[p], 
	                                              // Datos del piloto
	                                              p,                          
	                                              // ID
	                                              (byte) (p + 2),                    
	                                              // Rank
	                                              mode[p],                       // Modo de Juego
	                                              iniColors[p],                      // Color
	                                              RaceResources.opponentSprites[p][0],     // Forma - Sprites
	                                              13,                                // Ancho - Sprites
	                                              13);

	            rivals[p].setMeterLevel(game.championshipCircuit);

	        }

	        // Desplazamientos y carriles iniciales de los rivales
    		byte startProgress = 10; // Distancia inicial
    		// startProgress is raised before use, so rival 0 starts at 20 and each next one 10
    		// further, rival 6 at 80. Lateral offset is 40 for rivals 0, 3 and 6, 115 for 1 and 5,
    		// and 200 for 2 and 4; the player starts at offset 0.
    		for (int a = 0; a < this.rivalCount; a++) {

    			int startOffset = 200;

       		     if (a == 0 || a == 3 || a == 6) {
       		    	 startOffset = 40;
       		    	 
       		     } else if (a == 1 || a == 5) {
       		    	 startOffset = 115;
       		     } else {       		    	 
       		    	 startOffset = 200;
       		     }

       		  startProgress = (byte) (startProgress + 10); // Incremento para el siguiente rival           		  
        		  	        		  
          	  this.setRivalDisplacement(a, startOffset);
          	  this.setRivalProgress(a, startProgress);

	        }
	        
	        this.setPlayerDisplacement(0);

	        for (byte p = 0; p < rivalCount; p++) {
	            System.out.println();
	            System.out.println("---------------------------------");
	            System.out.println(" > Piloto > "+p);
	            System.out.println(" > Nombre > "+rivals[p].name);
	            System.out.println(" > Equipo > "+rivals[p].team);
	            System.out.println(" > Moto > "+rivals[p].bike);
	            System.out.println(" > Pais > "+rivals[p].country);
	        }

	        System.out.println();
	        System.out.println();
	        System.out.println();
	        
            // Indexing rivals[a] by a works because rival IDs equal their array index and a
            // reaches the player's ID only at 7.
            for (byte a = 0; a < this.pilotCount; a++)
            {
                this.arrived[a] = false;
                if (a == player.pilotId) {
      		 	   System.out.println(" <Player> ");      		 	   
                   positions[a] = player.racePosition;
                   System.out.print(" Id > "+player.pilotId);
                   System.out.println(" Pos > "+player.racePosition);                                      
                }
                
                else {                                        
      		 	   System.out.println(" <Pilotos> ");      		 	   
                   positions[a] = rivals[a].racePosition;
                   System.out.print(" Id > "+rivals[a].pilotId);
                   System.out.println(" Pos > "+rivals[a].racePosition);                
                }
            }			

	        System.out.println();
	        System.out.println(" >>> Pilotos construidos <<<<");
	        nextPosition = 1;
	    } 	    
	
	    else if (game.gameMode == 3) {                             // Solo el player

        String[][] namesRival = new String[pilotCount][4];        
        for (byte i = 0; i < pilotCount; i++) {
            namesRival[i][0] = RaceResources.pilotInfo[i][0];
            namesRival[i][1] = RaceResources.pilotInfo[i][1];
            namesRival[i][2] = RaceResources.pilotInfo[i][2];
            namesRival[i][3] = RaceResources.pilotInfo[i][3];
        }
        
        // Omitimos al jugador seleccionado
        for (byte i = playerChoice; i < pilotCount - 1; i++) {
            namesRival[i][0] = namesRival[i + 1][0];
            namesRival[i][1] = namesRival[i + 1][1];
            namesRival[i][2] = namesRival[i + 1][2];
            namesRival[i][3] = namesRival[i + 1][3];
        }


        // Desplazamiento inicial del player
        
        this.setPlayerDisplacement(0);
        // Solo race: only the player's slots in arrived and positions are set; other entries keep
        // their defaults.
        this.arrived[player.pilotId] = false;

        System.out.println(" <Player> ");      		 	   
        positions[player.pilotId] = player.racePosition;
        System.out.print(" Id > "+player.pilotId);
        System.out.println(" Pos > "+player.racePosition);                                      
        System.out.println();
        System.out.println(" >>> Pilotos Player construido <<<<");
        nextPosition = 1;
    }
}

/**
 * Runs once game.circuitIndex is set and after initialize: refreshes raceDistance, points the
 * player and each rival at the circuit and restarts them, then picks each rival's first distance
 * frame from how far ahead of the player it is.
 */
public final void refreshForCircuit() {

  System.out.println("Actualizamos Pilotos al circuito seleccionado");	

  raceDistance = game.getTotalDistance(); // Actualizamos la distancia
  
  byte modo = game.circuitIndex;  	
  
  // Player
  this.player.selectCircuit(modo);
  this.player.loadImages();
  this.player.init();

  // Rivales
  if (game.gameMode == 4)
  {
	  for (int i = 0; i < rivalCount; i++) {
	 
              System.out.println();
              System.out.println("_______________");
              System.out.println("Adversario > "+i);
               
              rivals[i].selectCircuit(modo);
              rivals[i].start();
              // dif chooses frames 0 to 4: below 26 is 0, 26 to 52 is 1, 53 to 78 is 2, 79 to 105
              // is 3, 106 and up is 4. A rival 60 ahead gets frame 2; rivals level or behind fall
              // into frame 0.
              int dif = rivals[i].progress - player.progress;            
              // Ajuste del rival según la distancia que lo separa del player (metros)
              if (dif < 26) {
                rivals[i].setDistanceFrame((byte) 0);
              } else if (dif >= 26 && dif < 53) {
                rivals[i].setDistanceFrame((byte) 1);
              } else if (dif >= 53 && dif < 79) {
                rivals[i].setDistanceFrame((byte) 2);
              } else if (dif >= 79 && dif < 106) {
                rivals[i].setDistanceFrame((byte) 3);
              } else if (dif >= 106) {
                rivals[i].setDistanceFrame((byte) 4);
              }
              System.out.println("Piloto > "+i);
              System.out.println("Coor X > "+rivals[i].screenX); 
              System.out.println("Coor Y > "+rivals[i].screenY);
              System.out.println("Desplazamiento > "+rivals[i].lateralOffset);
              System.out.println("Metros Recorridos > "+rivals[i].progress);
	  }
  }
}

/**
 * sec * 1000 is computed in int before being added to the long clock value.
 */
public final void setDeadline(int sec) { this.deadline = System.currentTimeMillis() + sec * 1000; }
/**
 * Moving the reference later shrinks every finish time computed afterwards by milis.
 */
public final void addTime(long milis) { this.deadline += milis;	}
public final long getPlayerTime() {	return player.clockTime;	     }
public final int getPlayerSpeed() { return player.speed; }
public final byte getOutlinePointCount() { return this.game.getOutlinePointCount(); }
public final byte getCurveCount() { return this.game.getSegmentCount(); }
public final int getPlayerDistance() { return this.player.progress;	}
public final int getPlayerDisplacement() { return this.player.lateralOffset;	}

private void setPlayerDisplacement(int offset) { this.player.lateralOffset = offset;	}
private void setRivalDisplacement(int rival, int offset) { rivals[rival].lateralOffset = offset;	}

private void setRivalProgress(int rival, int progress) { rivals[rival].setProgress(progress); }

/**
 * Per-frame finish check; returns true once the player has finished. In gameMode 4 the player is
 * checked first: on the frame the player finishes and on every frame after, showRanking is called
 * (it acts once) and rivalsArrived no longer runs. Until then rivals are checked and finished
 * stays false.
 */
public final boolean advance() { 
    if (game.gameMode == 4)
    {
        if (this.playerArrived()) {
        	showRanking();
          
        this.finished = true;
        }

        else {
        	this.rivalsArrived();
          	this.finished = false;
        }
    } else if (game.gameMode == 3)
    {
        // Solo race: the player's result is recorded once, guarded by finished; with nextPosition
        // at 1 from initialize, the player takes 1st and 12 points.
        if (player.state == 8) {
          if (!finished) {
            player.racePosition = nextPosition;
            player.points = pointsTable[(nextPosition - 1)];
            // endTime is made relative to deadline before being stored in times.
            player.endTime = player.endTime - deadline;
           
            times[7] = player.endTime;
            positions[player.pilotId] = nextPosition;	    		  
            driverNames[player.pilotId] = player.name;
            arrived[player.pilotId] = true;
	    		   
            points[7] = pointsTable[(nextPosition - 1)];		
            
            System.out.println();
            System.out.println(" (PLAYER) " + "Puntos: " + points[7]);
            System.out.println(" (PLAYER) " + "Tiempo Tardado: " + times[7]);
            System.out.println(" (PLAYER) " + "Piloto ID: " + player.pilotId);
            System.out.println(" (PLAYER) " + "Posicion: " + positions[player.pilotId]);   		   

            nextPosition = (byte) (nextPosition + 1);                 // Incremento de ranking para la próxima posición

            finished = true;                                  // (ahora sí, el player ha llegado a meta)		         		
          }          
          
        } else {                                         // (player en carrera)
          // Still racing: the player's timeout is checked each frame.
          player.checkTimeout();  
          finished = false;
        }  
        	
    }
    	
	  return finished;
}
/**
 * Counts finished pilots from their own finished flags, the last slot standing for the player.
 * gameMode 4 is complete only when all pilotCount pilots are finished; other modes skip rivals and
 * complete when the player alone is counted.
 */
public final boolean allArrived() {

    byte arrivedNow = 0;
    for (byte a = 0; a < pilotCount; a++)
    { 
      if (a == pilotCount - 1) {
        if (player.finished) {
          	++arrivedNow;
        }        
      } else {
        if (game.gameMode == 4)
        {
            if (this.rivals[a].finished) {
              	++arrivedNow;
            }
        }
      }
    }

    if (game.gameMode == 4)
    {
        if (arrivedNow == pilotCount) {
          return true;
        }
          return false;
    } else
    {
        if (arrivedNow == 1) {
         return true;
        }
          return false;
    }    	
}

/**
 * Records the player's result on the first call where its state is 8 and returns true; later calls
 * return true without recording again. Example: with two rivals already in, nextPosition is 3, so
 * the player takes 3rd and pointsTable[2] = 7 points, and nextPosition becomes 4. While racing it
 * checks the timeout, samples progress and returns false.
 */
private boolean playerArrived() {    			 

	 if (!arrived[player.pilotId]) {
		 
		  if (player.state == 8) {   
			  player.racePosition = nextPosition;
			  player.points = pointsTable[(nextPosition - 1)];
			  player.endTime = player.endTime - deadline;
		      
			  // The player's time and points are stored at index 7, which is player.pilotId.
			  times[7] = player.endTime;
			  positions[player.pilotId] = nextPosition;	    		  
			  driverNames[player.pilotId] = player.name;
		      arrived[player.pilotId] = true;
		      
		      points[7] = pointsTable[(nextPosition - 1)];		
		      
	          System.out.println();
		      System.out.println(" (PLAYER) " + "Puntos: " + points[7]);
		      System.out.println(" (PLAYER) " + "Tiempo Tardado: " + times[7]);
		      System.out.println(" (PLAYER) " + "Piloto ID: " + player.pilotId);
		      System.out.println(" (PLAYER) " + "Posicion: " + positions[player.pilotId]);   		   
		 
		      nextPosition = (byte) (nextPosition + 1);                 // Incremento de ranking para la próxima posición				      
	          return true;		           
	      } else {                                                  // (player en carrera)
	          player.checkTimeout();   
	     		  
    		  distances[player.pilotId] = player.progress;                  										     
	          return false;
		  }
	        
    } else {return true;	 }	 
}

/**
 * Scans rivals not yet arrived; each whose state is 8 takes nextPosition, its points and a time
 * relative to deadline, in index order, so rivals finishing in the same frame are ranked by index.
 * Returns true only when nextPosition already exceeds rivalCount on entry, without scanning; the
 * call that assigns the last place still returns false.
 */
private boolean rivalsArrived() {                                              
  boolean res = false;	 

  if (nextPosition <= rivalCount) 
  {	  
	  for (int a = 0; a < rivalCount; a++) // Revisamos si ha llegado cada rival
	  {
	    if (!arrived[rivals[a].pilotId]) { // Si el rival no estaba entre aquellos que ya han llegado ...
	    
	        if (rivals[a].state == 8) {                       // (rival ha terminado la carrera)
		
	            // rivals[rivals[a].pilotId] is rivals[a], since rival IDs equal their indices.
	            rivals[rivals[a].pilotId].racePosition = nextPosition;
	            rivals[rivals[a].pilotId].points = pointsTable[(nextPosition - 1)];
		        rivals[rivals[a].pilotId].endTime = rivals[rivals[a].pilotId].endTime - deadline;             
		  
		        times[rivals[a].pilotId] = rivals[rivals[a].pilotId].endTime;
			    arrived[rivals[a].pilotId] = true;
			    positions[rivals[a].pilotId] = nextPosition;
			    points[rivals[a].pilotId] = pointsTable[(nextPosition - 1)];
			    driverNames[rivals[a].pilotId] = rivals[rivals[a].pilotId].name;			    
			    
				  System.out.println();		  
			      // distances[a] still holds the progress sampled on the rival's last racing
			      // frame.
			      System.out.println(" Metros recorridos> "+distances[a]/5);
			      System.out.println(" Puntos: " + points[rivals[a].pilotId]);
			      System.out.println(" Tiempo Tardado: " + times[rivals[a].pilotId]+" seg");
			      System.out.println(" Piloto ID> " + rivals[a].pilotId);
			      System.out.println(" Posicion> " + positions[rivals[a].pilotId]);    	

			      nextPosition = (byte) (nextPosition + 1);                 // Incremento de ranking para la próxima posición	                                  
			
	        } else {                                         // (rival en carrera)
	        	// Racing rival: timeout check, then its progress is sampled.
	        	rivals[a].checkTimeout();
  		  
	        	distances[a] = rivals[a].progress;               

  	      }	    
	    }
	  } 
  } else {res = true;}  
  
  return res; // (true si ya no quedan posiciones por asignar)	   
}

public final void refreshPlayer() {	player.updateLap(); }

/**
 * Places rivals still on track when the player finishes. Each rival becomes an [ID, progress]
 * pair, with -1 as progress for rivals already arrived so the ascending sort puts them before
 * racing rivals with non-negative progress. Racing rivals then fill the top notArrivedCount slots,
 * and walking down from the end gives the farthest one the next place.
 */
private void showRanking()
{
    if (rankingShown) return;

    int[][] couples = new int[rivalCount][2];
    int notArrivedCount = 0;

    System.out.println();
    System.out.println(" MOTOS SIN LLEGAR ");

    for (int r = 0; r < rivalCount; r++)
    {
        if (arrived[r]) {
            couples[r][0] = rivals[r].pilotId;
            couples[r][1] = -1;
        } else {
            notArrivedCount++; // aún no ha llegado
            couples[r][0] = rivals[r].pilotId;
            couples[r][1] = rivals[r].progress;
            System.out.print(" Adversario ID: " + rivals[r].pilotId);
	    	System.out.println(" Metros Recorridos: " + rivals[r].progress);
        }
    }

    if (notArrivedCount > 0)
    {
    	sortByDistance(couples,0, couples.length - 1);
    	
        System.out.println();
        System.out.println(" MOTOS SIN LLEGAR (ORDENADAS)");
        for (int r = 0; r < rivalCount; r++)
        {
	    	System.out.print(" Adversario ID: " + couples[r][0]);
	    	System.out.println(" Metros Recorridos: " + couples[r][1]);
        }

    	// Establecer tiempos/puestos para los rivales que no hayan llegado aún

	    long prevTime = times[7];
	    // Example: 7 rivals, the player 5th, 3 rivals still racing at 500, 300 and 420; sorted
	    // slots 4..6 hold 300, 420, 500. The rival at 500 takes 6th, 420 takes 7th and 300 takes
	    // 8th with 0 points, each time a random 1000 to 5000 above the previous one, starting from
	    // the player's.
	    int firstRivalNow = rivalCount - notArrivedCount;
        for (int r = rivalCount - 1; r >= firstRivalNow; r--)
        {
        	int rival = couples[r][0];
        	
    	    int randomOffset = RaceResources.randomInt(1000, 5000);
    	    prevTime += randomOffset;
    	    
        	times[rival] = prevTime;
		    points[rival] = pointsTable[nextPosition - 1];
		    positions[rival] = nextPosition;
		    driverNames[rival] = rivals[rival].name;

	        rivals[rival].endTime = prevTime;
	        rivals[rival].racePosition = nextPosition;
	        rivals[rival].points = pointsTable[nextPosition - 1];
	        rivals[rival].markFinished();

	        nextPosition = (byte) (nextPosition + 1);
        }
    }

    System.out.println();		    
    System.out.print("  Player ID     > "+player.pilotId);	  
    System.out.print("  Posicion > "+positions[player.pilotId]);
    System.out.print("  Tiempo > "+times[7]+" seg. ");
    System.out.print("  Puntos > "+ points[7] +" ptos. ");
    System.out.print("  Name > "+ player.name);
    System.out.println();    
    
	for (int r = 0; r < rivalCount; r++)
    {
	    System.out.print("  Adversario ID > "+rivals[r].pilotId);
	    System.out.print("  Posicion > "+positions[rivals[r].pilotId]);
	    System.out.print("  Tiempo > "+times[rivals[r].pilotId]+" seg. ");
	    System.out.print("  Puntos > "+ points[rivals[r].pilotId] +" ptos. ");
	    System.out.print("  Name > "+ rivals[rivals[r].pilotId].name);		    
	    System.out.println();
	}
	  
	System.out.println();		  
	
	this.rankingShown = true;		
}


/**
 * Prints places from the highest ID down and returns the controller's own array, so later results
 * show through it.
 */
public final byte[] getPositions() // Devuelve las posiciones de los pilotos
{

	for (int a = pilotCount - 1; a >= 0; a--) {
	  System.out.println(" Pos > " + positions[a]);
	}
	return positions;
}
	
/**
 * In-place quicksort of the pairs, ascending by column 1 with the middle element's value as pivot;
 * both columns move together so each ID keeps its distance. Bounds are inclusive, so callers pass
 * length - 1 as right.
 */
private static void sortByDistance(int[][] couples, int left, int right) // ORDENACIÓN POR DISTANCIA RECORRIDA (DE MENOS a MÁS DISTANCIA)        	  
{
	int i = left, j = right;

	int pivot = couples[(left + right) / 2][1]; 
	
	int tmp1, tmp2;
	
	// i and j move inward past entries already on the correct side of the pivot; each out-of-place
	// pair is swapped, then left..j and i..right are sorted recursively.
	do {        		   
	  
	   while (couples[i][1] < pivot) {i++; }
	   while (couples[j][1] > pivot) {j--; }
	   if (i <= j) {
		   
		   tmp1 = couples[i][1];
		   tmp2 = couples[i][0];
		           		   		              		           		   		   
		   couples[i][1] = couples[j][1];
		   couples[i][0] = couples[j][0];
		           		   		       	
		   couples[j][1] = tmp1;
		   couples[j][0] = tmp2;
		   
		   i++;
		   j--;

		}
	   
	} while (i < j);                 
	if (left < j) sortByDistance(couples, left, j);
	if (i < right) sortByDistance(couples, i, right);       		 
}

/**
 * Per-frame movement. In gameMode 4 collisions are resolved first, so their reactions are in place
 * before any update; then each rival ahead of the player gets its distance frame and every rival
 * updates. The player updates in both modes. Rivals level with or behind the player keep their
 * last frame.
 */
public final void updatePositions() {
	
	if (game.gameMode == 4) {

		this.resolveCollisions();

        for (int rival = 0; rival < rivalCount; rival++) {

    		// Same thresholds as refreshForCircuit: a rival 30 ahead gets frame 1.
    		int dif = rivals[rival].progress - player.progress;
    		
        	if (dif > 0) {
				  // Ajuste del rival según la distancia que lo separa del player (metros)
				  if (dif < 26) {
				    rivals[rival].setDistanceFrame((byte) 0);
				  } else if (dif >= 26 && dif < 53) {
				    rivals[rival].setDistanceFrame((byte) 1);
				  } else if (dif >= 53 && dif < 79) {
				    rivals[rival].setDistanceFrame((byte) 2);
				  } else if (dif >= 79 && dif < 106) {
				    rivals[rival].setDistanceFrame((byte) 3);
				  } else if (dif >= 106) {
				    rivals[rival].setDistanceFrame((byte) 4);
    			
				  }
        	}        	
        	rivals[rival].update();
        }

	} 
    player.update();   
}	

/**
 * Codes 1, 2, 5 and 6 equal the MIDP Canvas game actions UP, LEFT, RIGHT and DOWN; any other code,
 * FIRE included, does nothing. Each press starts an action that releaseKey with the same code
 * stops.
 */
public final void pressKey(int key) // Pulsación de una acción de juego
{
	switch (key) {
	case 1: // Arriba
		player.startAccelerating();
		break;
	case 2: // Izquierda
		player.startMoveLeft();
		break;
	case 5: // Derecha
		player.startMoveRight();
		break;
	case 6: // Abajo
		player.startBraking();
		break;
	default:
		break;
	}
}

public final void releaseKey(int key) { // Liberación de una acción de juego
	switch (key) {
	case 1: // Arriba
		player.stopAccelerating();
		break;
	case 2: // Izquierda
		player.stopMoveLeft();
		break;
	case 5: // Derecha
		player.stopMoveRight();
		break;
	case 6: // Abajo
		player.stopBraking();
		break;
	default:
		break;
	}
}



/**
 * Pairs each pilot's ID with its progress, slot 7 taking the player, then sorts ascending so the
 * leader ends in the last slot. It reads rivals, so it is only used in gameMode 4.
 */
private int[][] buildOrderTable() { // tabla de IDs y distancias recorridas, ordenada por distancia

	int[][] orderTable = new int[pilotCount][2];
		
	    for (int i = 0; i < pilotCount; i++) {
	        if (i == 7) {

	            orderTable[i][0] = player.pilotId;
	            orderTable[i][1] = player.progress;
	        } else {
	            	
	            orderTable[i][0] = rivals[i].pilotId;
	            orderTable[i][1] = rivals[i].progress;
	        }
	    }
	    
	    sortByDistance(orderTable, 0, orderTable.length - 1);

	return orderTable;
	
}

/**
 * While any rival is still flagged colliding, no new detection runs: the player and each colliding
 * rival get the reaction for lastCollisionSide again, and -1 gives none. Otherwise each rival's
 * sprite is tested against the player's at the player's screen position and a hit stores its side.
 * Side 0 sends 3 to the player and 2 to the rival, side 1 the reverse; sides 2 and 3 are stored
 * but trigger nothing.
 */
private void resolveCollisions() {
    boolean anyColliding = false;
	
    for (int id = 0; id < rivalCount; id++) {
        if (rivals[id].colliding) {
            anyColliding = true;
            break;
        }
    }

    if (anyColliding) {
        for (int id = 0; id < rivalCount; id++) {

            if (rivals[id].colliding) {
	    		
	            switch (lastCollisionSide) {
	                case 0:
	                    player.onCollision((byte) 3);
	                    rivals[id].onCollision((byte) 2);
	                    break;
	
	                case 1:
	                    player.onCollision((byte) 2);
	                    rivals[id].onCollision((byte) 3);
	                    break;
	
	                case -1:
	                	
	                    break;
	            }
            }
        }
    }
    else {
        for (int id = 0; id < rivalCount; id++) {

            // With several hits in one frame, lastCollisionSide keeps the side of the last rival
            // tested.
            byte side = player.sprite.checkCollision(rivals[id].sprite, player.screenX, player.screenY);
		    
            if (side != -1) {
            	
                lastCollisionSide = side;
                switch (side) {
                    case 0:
                    	
                        player.onCollision((byte) 3);
                        rivals[id].onCollision((byte) 2);
                        break;
                        
                    case 1:
                    	
                        player.onCollision((byte) 2);
                        rivals[id].onCollision((byte) 3);
                        break;

                    case 2:
                    	
                        break;
                        
                    case 3:
                        break;
                        
                }
            }
        }
    }
}

public final byte getPlayerLap()
{
    return player.lap;
}

// ================= Rendering / UI =================
public final void paint(Graphics g) {
    // gameMode 4 draws from the leader down to the pilot with least progress, so pilots behind are
    // drawn over those ahead. On the way it sets displayIndex: the player at slot i of the
    // ascending table holds place pilotCount - i, so slot 5 of 8 gives 3rd.
    int pilotId;

	if (this.game.gameMode == 4) {
		
		// Se pinta del último al primero de la tabla ordenada
		int[][] orders = this.buildOrderTable();
		for (int i = pilotCount - 1; i >= 0; i--) {
	        
	        pilotId = orders[i][0];
	        
	        
	        if (pilotId == player.pilotId) {
	        	
	        	this.displayIndex = (byte) (pilotCount - i);

	          player.render(g);
	        	          
	        } else if (this.game.gameMode == 4) {
	          

	            // rivals is indexed by pilot ID here, relying on IDs equal to array indices.
	            rivals[pilotId].paint(g);
	        }
		}
		
    } else if (this.game.gameMode == 3) {
      player.render(g);
    }
}

}
