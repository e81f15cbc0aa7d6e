import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 {
    private SpriteAnimation title 	= null;
	private SpriteAnimation button	= null;
    private int             textX   = 0;
    private int             posY    = 0;
    private String[]        items   = null;
    private String caption 			= "";
    private RaceCanvas owner 		= null;
    private byte            lineSpacing          = 10;
	private boolean visible			= true; 
	private boolean titleDrawn 		= false; 
    private byte scrollStep         = 1;
    private int             titleX    = 0;
	private int 			titleY	  = 0;
    private int             showY                = 0;
	private int 			targetY		= 0;
	private int 			hideY				= 0; 
    private byte            margin        = 30;

    private boolean upPressed               = false;
    private boolean downPressed             = false;
    private boolean manualScroll            = false;
    private byte[] indices;
            private int                        topY                = 0;


    private byte mode       = -1;

    public MenuScreen2(RaceCanvas owner, String[] items, String caption, byte[] indexList, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.items = items;
        this.caption = caption;
        textX = RaceCanvas.centerX;
        topY = RaceCanvas.centerY + RaceCanvas.startY;
        posY = topY;
        int h = (this.items.length + 1) * RaceCanvas.normalFont.getCharHeight();
        showY = RaceCanvas.centerY - RaceCanvas.startY + margin;
        hideY = -margin - h;
        targetY = showY;
        indices = indexList;
    }
	
	public final void handleKey(int event, int keyCode) {
        switch(event) {
        case 1:
            upPressed   = true;
            manualScroll   = true;
            scrollStep = -2;
            visible = true;

            targetY = manualScroll ? hideY : showY;

            if (posY >= topY) posY-=2;
        break;
            case 6:
                downPressed   = true;
                manualScroll   = true;
                scrollStep = 2;
                visible = true;

                targetY = manualScroll ? hideY : showY;
        break;

            case 8:
                if (mode == 0) owner.setState((byte) 1);
                else owner.setGameState((byte) 5, (byte) 0);
                return;
        default:
        break;
        }

        if (keyCode != 0)
        {
            int key = RaceCanvas.mapKeyAction(event, keyCode);
            if (keyCode == '0' || key == -7)
            {
                System.out.println("Atras");
                if (mode == 0) owner.setState((byte) 1);
                else owner.setGameState((byte) 5, (byte) 0);
                return;
            }

        }
	}
	
	public final void handleRelease(int event) {
        switch (event) {

            case 1:
                upPressed   = false;
                scrollStep = 0;

                targetY = manualScroll ? hideY : showY;
            break;

            case 6:
                downPressed   = false;
                scrollStep = 0;

                targetY = manualScroll ? hideY : showY;
            break;
            }
        }
			
    public final void load() {
        title = ResourceLoader.loadSprite(caption, 1, 1);
        button = ResourceLoader.loadSprite("/BotonGrande", 2, 1);
        button.setFrame((byte) 1);

        titleX = RaceCanvas.centerX - title.frameWidth / 2;
        titleY = RaceCanvas.centerY - title.frameHeight / 2;
    }

    public final void unload() {
        title = null;
        button = null;
        System.gc();
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
             System.out.println("Error En Hilo del Delete Show Screen");
        }
    }

	public final void update() {


        // scroll by itself until the user takes over
        if (manualScroll == false) {
            posY -= scrollStep;
            System.out.println(" PosY > " + posY + " Incr > " + scrollStep);
            System.out.println("Control automatico");
        }

        if (manualScroll) {
            if (upPressed || downPressed) {
                posY -= scrollStep;
            }
        }

        if (posY >= topY) {
            posY = topY;
            visible = false;
        }

        if (posY < targetY) {
            posY = targetY;
            visible = false;
            manualScroll = true;
        }



    }

	public final void paint(Graphics g) {

            if (!titleDrawn) {
            title.paint(g, titleX, titleY);
            titleDrawn = true;
            }

            if (visible) {

            int wasClipX = g.getClipX();
            int wasClipY = g.getClipY();
            int wasClipW = g.getClipWidth();
            int wasClipH = g.getClipHeight();

            g.setClip(RaceCanvas.centerX - RaceCanvas.startX, RaceCanvas.centerY - RaceCanvas.startY + margin, RaceCanvas.screenWidth, RaceCanvas.centerY + RaceCanvas.startY - margin);
            int yOffset = 0;
            int dy = 0;
            title.paint(g, titleX, titleY);

            for (byte i = 0; i < indices.length; i++) {
                int iy = (indices[i] - 1) * RaceCanvas.normalFont.getCharHeight() - 4;
                this.button.paint(g, RaceCanvas.centerX - this.button.frameWidth / 2, dy + iy + posY);
                dy += 2;
            }

            for (int i = 0; i < items.length; i++) {

                for (int x = 0; x < indices.length; x++) {
                    if (indices[x] - 1 == i) yOffset += 2;
                }
                yOffset += lineSpacing;

                RaceCanvas.normalFont.drawString(g, items[i], textX, yOffset + posY);
            }

            g.setClip(wasClipX, wasClipY, wasClipW, wasClipH);
            }
        }
    }
