/*
 * Tiles a shared background image, read from rlogo.jpg in the working directory, behind the text
 * of a text area. The first constructor call that reads the image stores it in a static field for
 * all instances. Each instance that has it fills its whole area with the tiled image before the
 * superclass paints the text.
 */
package de.jaldatec.xulu.plugin.gnur;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class JRTextArea  extends JTextArea{
  static BufferedImage img=null;
  TexturePaint texture;
  boolean fileFound = false;
  
  
  public JRTextArea(){
    super();
    if(img == null){      
      try{
        File name=new File("rlogo.jpg");
        System.out.println("name = "+name.getAbsolutePath());
        img = ImageIO.read(name);
        
      }catch(IOException e) {
        e.printStackTrace();
      }  
    }
    fileFound = img != null;
    // Not opaque, so the superclass paints no background of its own over the texture filled in
    // paintComponent.
    this.setOpaque(false);
  } 



  @Override
  public void paintComponent(Graphics g){
    if(fileFound) {
      // paint the background texture below the text
      Graphics2D graph = (Graphics2D)g;
      Rectangle r = new Rectangle(0, 0, img.getWidth(null), img.getHeight(null));
      texture = new TexturePaint(img, r);
      graph.setPaint(texture);
      g.fillRect(0, 0, getWidth(), getHeight());
      
      g.drawString("sds", 0, 0);
    }
    
    super.paintComponent(g);
    
  }
  
  
}
