/*
 * Shows a two-choice picker on a MIDP canvas: two pictures side by side, with a button image under
 * each. The pair of button images is swapped to mark which choice is current. Left and right keys
 * switch the choice between 1 and 2, save it as a single byte in a record store, tell the owning
 * drinkup object, and reload the button images before repainting. The choice lives in index, which
 * the constructor sets from the caller's value.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class selector extends Canvas{
        int width;
        int height;
        Image girl1, girl2,girl1B, girl2B;
        /**
         * Current choice, 1 or 2. It stays 2 when the constructor gets any other value.
         */
        int index=2;
        drinkup parent;
        public selector(int selectedIndex, drinkup gamer){
            this.parent=gamer;
            width=this.getWidth();
            height=this.getHeight();
         try{
          girl1 =Image.createImage("/0.jpg");
            girl2=Image.createImage("/1.jpg");
          // Button images are loaded only for 1 or 2, so any other value leaves girl1B and girl2B
          // unset.
          if(selectedIndex==1){
              index=1;
              girl1B=Image.createImage("/d.png");
              girl2B=Image.createImage("/a.png");
          }
          else if(selectedIndex==2){
              index=2;
              girl1B=Image.createImage("/a.png");
              girl2B=Image.createImage("/d.png");
          }
         }catch(Exception e){
             System.out.println(e);
         }
        }
  
    /**
     * Picks the button image pair from index so the marked button follows the choice.
     */
    public  void reDrawButtons()
    {
        try 
          {
            if (index==1){
              girl1B=Image.createImage("/d.png");
              girl2B=Image.createImage("/a.png");
          }
          if (index==2){
              girl1B=Image.createImage("/a.png");
              girl2B=Image.createImage("/d.png");
          }
            repaint();
           }
            catch (Exception e) {
            System.out.println(e);
          }
    }
     // Stores the selected girl in record 1 of the record store
     public void updateRecord(int girl){
    try {
        RecordStore rs = RecordStore.openRecordStore("Q-Girl", true);
        byte[] rec = new byte[1];
        rec[0] = (byte)girl;
        // setRecord overwrites record 1 and needs it to exist already. Otherwise the exception is
        // printed and closeRecordStore is skipped.
        rs.setRecord(1, rec, 0, rec.length);
        rs.closeRecordStore();
    } catch (Exception e) {
        System.out.println(e);
    }
    }
    protected void keyPressed(int keyCode)
     {
        // With two choices both branches toggle: 2 wraps to 1, and 1 increments to 2. The record
        // is saved and parent notified before the redraw.
        if (getGameAction(keyCode)==Canvas.RIGHT) {
          if (index==2) {
                index=1;
                updateRecord(1);
                parent.updateGirl(1);
            }
            else {
                index+=1;
                updateRecord(index);
                parent.updateGirl(index);
            }
             reDrawButtons();
        }
        if (getGameAction(keyCode)==Canvas.LEFT) {
          if (index==1) {
                index=2;
                updateRecord(2);
                parent.updateGirl(2);
            }
            else {
                index-=1;
                updateRecord(index);
                parent.updateGirl(index);
            }
             reDrawButtons();
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        // Anchor 0 means top-left in MIDP. With width 176, the pictures start at x 48 and 98.
        g.drawImage(girl1, (width/2)-40, 5 , 0);
        g.drawImage(girl2, (width/2)+10, 5 , 0);
        g.drawImage(girl1B, (width/2)-48,125, 0);
        g.drawImage(girl2B, (width/2)+5, 125, 0);
    }
}
