package de.jaldatec.xulu.plugin.gnur;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;
import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

/**
 * Console panel and JRI callback target at once. R output goes into rOut, and rReadConsole hands R
 * the commands typed in rCmdIn or passed in through sendToConsole.
 */
public class RConsolePanel extends JPanel implements RMainLoopCallbacks {
  
  Logger log;
  
  /**
   * Static, so there is one engine per JVM. A second panel's init reuses it, and R's callbacks
   * keep going to the panel that created it.
   */
  private static Rengine re = null;
  
  /**
   * Wartet bis das eingegebene Kommando ausgeführt werden soll
   */
  volatile boolean readInput = false;

  /**
   * Wartet bis ein die Eingabe eines Kommandos geladen wurde
   */
  volatile boolean readInput2 = false; 
  
  public JTextArea rOut = new JRTextArea();
  private JScrollPane cmdOutSp;
  public JTextArea rCmdIn = new JTextArea(4, 80);
  private JScrollPane cmdInSp;
  Vector<java.lang.String> history = new Vector<String>();
  int historyPos=0;
  
  /**
   * showLastLine keeps rOut at exactly this many lines. A value of 0 or below turns the padding
   * and trimming off.
   */
  protected int maxLines = 200;

  Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  public RConsolePanel() throws IOException {
    rOut.setEditable(false);
    rOut.setRows(200);
    rOut.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    rCmdIn.addKeyListener(keyL);
    rCmdIn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    
    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);
    
    cmdOutSp = new JScrollPane(rOut);
    this.add(cmdOutSp, new GridBagConstraints(0,0,2,1,1,1,
            GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,2,0),0,0));

    cmdInSp = new JScrollPane(rCmdIn);
    this.add(cmdInSp, new GridBagConstraints(0,1,2,1,1,1,
            GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,0,5,0),0,0));

  }

  /**
   * Creates the R-engine.
   */
  public void init() {
    
    if(re==null){
    System.out.println("Creating Rengine (with arguments)");
    // 1) we pass "--no-save" as the only argument
    // 2) we won't use the main loop at first, we'll start it later
    //    (that's the "false" as second argument)
    // 3) the callbacks are implemented by this class
    String[] args = new String[1];
    args[0] = "--no-save";
    re=new Rengine(args, false, this);
    System.out.println("Rengine created, waiting for R");
    // the engine creates R is a new thread, so we should wait until it's ready
    if (!re.waitForR()) {
      System.out.println("Cannot load R");
      return;
    }
    // The main loop runs on R's own thread and blocks in rReadConsole until a command is
    // available.
    re.startMainLoop();
    }
  }

  final KeyListener keyL=new KeyAdapter() {        
        public void keyPressed(KeyEvent ev) {                
            //key for going back in the history
            if (ev.getKeyCode()==KeyEvent.VK_UP){
                //are there any text lines in the history vector?
                if (historyPos>0){
                    String line = history.elementAt(historyPos-1); //go back one line in the history
                    historyPos --;                        
                    rCmdIn.setText(line);
                }
            }//key for going forward in the history
            else if (ev.getKeyCode()==KeyEvent.VK_DOWN){
                //are there any text lines in the history vector?
                if (historyPos<history.size()-1){
                    String line = history.elementAt(historyPos+1); //go forward one line in the history
                    historyPos ++;                        
                    rCmdIn.setText(line);
                }
            }
            else{ //Any other key was pressed
              
              String line = rCmdIn.getText();

                // Modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Enter does not submit.
                if (ev.getModifiers()==KeyEvent.CTRL_MASK &&  ev.getKeyCode()==KeyEvent.VK_ENTER) {                    
                    //Ctrl+Enter was pressed: hand the entered command over to R.
                    if (!"".equals(line)
                        && !"\n".equals(line)
                        && !"\n\r".equals(line)
                        && !"\r\n".equals(line)) {
                      // This check is necessary, as readConsole() might
                      // add "\n" easily by itself.
                      history.add(line.trim());
                      historyPos = history.size();
                    }
                    // Only the exact text "clear" clears the output. readInput is not set then, so
                    // R is not given this text and it stays in the input field.
                    if ("clear".equals(line)){
                      rOut.setText("");
                    } else {
                      showLastLine();
                      // The R thread polling in rReadConsole picks this up and takes the current
                      // rCmdIn text.
                      readInput = true;                 
                    }
                    
                } 
            }
            
        }
    };

    /**
     * Holds a command from sendToConsole until rReadConsole consumes it and resets it to "".
     */
    private String throwInCmd;
  
  /**
   * scrolls the display down
   */
  public void showLastLine(){
    // Deferred to the event thread because rWriteConsole is called from R's thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        if(maxLines > 0){
          // Example with maxLines 200: at 150 lines, 50 newlines are prepended so the text sits at
          // the bottom; at 230 lines, the first 30 are cut.
          int linesToRemove = rOut.getLineCount() - maxLines;
          for (;linesToRemove < 0; linesToRemove++)  {
            rOut.setText("\n" + rOut.getText());        
          }

          if (linesToRemove > 0){
            int i = 0;
            int j = 0;
            for(i = 0; i < linesToRemove; i++)
              j = rOut.getText().indexOf('\n', j) + 1;
            rOut.setText(rOut.getText().substring(j));
          }
        }

      }});
  }

  /**
   * Copies bytes from a pipe into rOut. It stops when the pipe returns -1, and an IOException ends
   * it silently.
   */
  class ReaderThread extends Thread { 
    PipedInputStream pi;

    ReaderThread(PipedInputStream pi) {
      this.pi = pi;
    }

    public void run() {
      final byte[] buf = new byte[1024];
      try {
        while (true) {
          final int n = pi.read(buf);
          if (n == -1)
            break;
          // Decoded with the platform default charset before the next read reuses buf.
          final String text = new String(buf, 0, n);
          SwingUtilities.invokeLater(new Runnable () { 
            public void run() {
              rOut.append(text);

              rOut.setCaretPosition(rOut.getDocument().getLength());

              final int idealSize = 1000;
              final int maxExcess = 500;
              final int excess = rOut.getDocument().getLength() - idealSize;
              // Trims only once the length reaches 1500, then cuts back to exactly 1000. Example:
              // at 1600 characters, the first 600 are removed.
              if (excess >= maxExcess) { 
                //Remove at least 500 chars to avoid char.-by-char deletions.
                rOut.replaceRange("", 0, excess); 
              }
            }
          });
        }
      } catch (IOException x) {}
    }
  }

  /**
   * This method is called by the rEngine, this displays the
   * generated console-output.
   */
  public void rWriteConsole(Rengine re, final String text, int oType) {
    // Queued on the event thread ahead of showLastLine's padding and trimming, in R's order.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        rOut.append(text);
      }});
    showLastLine();
  }
  
  /**
   * A value of 1 means busy. Any other value re-enables input and returns focus to it.
   */
  public void rBusy(Rengine re, int which) {
      if (which==1) {
        System.out.println("busy");
        rCmdIn.setEnabled(false);
        setCursor(hourglassCursor);
      } else {
        rCmdIn.setEnabled(true);
        System.out.println("not busy");
        setCursor(defaultCursor);
        rCmdIn.requestFocus();
      }
  }

  /*
   * This method is called by the rEngine.
   * It waits for the next command and returns it.
   */
  public String rReadConsole(Rengine re, String prompt, int addToHistory) {
    rCmdIn.setEnabled(true);
    // Blocks R's thread, polling every 100 ms until one of the two flags is set.
    while(!readInput&&!readInput2){
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
    }

    
    
    String text="";
    // Typed input takes precedence. A pending sendToConsole command stays queued for the next
    // call.
    if (readInput) {
      readInput = false;
      // R gets each command as one newline-terminated line.
      text = rCmdIn.getText() + "\n";
      rCmdIn.setText("");
    }else if (readInput2){
      readInput2 = false;
      text = throwInCmd + "\n";
      throwInCmd = "";
    }
    System.out.print("Sending as Console Input = "+text);
    return text;
}

  public void sendToConsole(String string){
    // A second call before R reads the command replaces the first one.
    throwInCmd = string;
    readInput2 = true;
  }

  public void rShowMessage(Rengine re, String message) {
      rOut.append("rShowMessage \""+message+"\"");
  }

  public String rChooseFile(Rengine re, int newFile) {
    // When newFile is 0 a load dialog opens, otherwise a save dialog.
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, (newFile==0)?"Select a file":"Select a new file", (newFile==0)?FileDialog.LOAD:FileDialog.SAVE);
    fd.setVisible(true);
    owner.dispose();
    String res=null;
    if (fd.getDirectory()!=null) res=fd.getDirectory();
    // Returns directory plus file name, the directory alone if no file was chosen, or null if
    // neither is set.
    if (fd.getFile()!=null) res=(res==null)?fd.getFile():(res+fd.getFile());
    return res;
  }

  public void rFlushConsole(Rengine re) {
  }

  public void rLoadHistory(Rengine re, String filename) {
  }

  public void rSaveHistory(Rengine re, String filename) {
    System.out.println("Maybe I want to export the stuff here!?");
  }
  
  /**
   * Returns the underlying R-engine.
   * @return the underlying R-engine.
   */
  public Rengine getREngine(){
    return re;
  }

}
