/*
 * Creates the game canvas and shows it on start; exitApp calls destroyApp and then
 * notifyDestroyed, which ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMidlet extends MIDlet {

    CruiseCanvas game = new CruiseCanvas(this);
    Display display = Display.getDisplay(this);

    public void startApp() {
        display.setCurrent(game);
       
    }
    public void pauseApp() { 
    }

    public void exitApp() {        
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
    }

}
