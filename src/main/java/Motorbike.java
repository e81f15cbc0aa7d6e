/*
 * Starts the game: on the first startApp call the MIDlet stores itself in the static instance
 * field, builds the race canvas and shows it, while pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** Aplicacion principal, solo se usa para iniciar el juego.
  */
public class Motorbike extends MIDlet{
    private Display display=null;
    
    private RaceCanvas gameCanvas;
    
    public static Motorbike instance;
    
    public void destroyApp(boolean unconditional){}
    
    public void pauseApp(){}
    
    public void startApp()throws MIDletStateChangeException{
        // Display is null only before the first start, so a later startApp keeps the same canvas.
        if(display==null){
            instance=this;
            
            gameCanvas=new RaceCanvas(instance);
            display=Display.getDisplay(this);
            display.setCurrent(gameCanvas);
        }
    }
}
