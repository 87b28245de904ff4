/*
 * Provides static helpers that create an instance of a class loaded from a URL, and write or read
 * a single object with Java serialization. Loading and reading failures are logged and turn into a
 * null result, while writing failures are rethrown as a RuntimeException.
 */
package appl.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import net.jini.loader.pref.PreferredClassLoader;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class GeneralUtil
{
	static public Logger LOG=LogManager.getLogger(GeneralUtil.class);
	//Hole ein Objekt aus einer JAR-Datei
	public static Object loadClassFromURL(URL location, String classname){		
		try{
		URL[] locations={location};
		// A new loader is built on each call, with the thread's context class loader as its
		// parent.
		PreferredClassLoader cl=new PreferredClassLoader(
			locations, Thread.currentThread().getContextClassLoader(),
			null, false);
		LOG.debug("Try to load "+classname+" from "+location);
		Class classObject=cl.loadClass(classname);
		// The class needs an accessible no-argument constructor; any failure here ends in the
		// catch block and the method returns null.
		return classObject.newInstance();
		
		} catch (Exception e) {
			LOG.error("Could not load class for "+classname+" from "+location,e);
			e.printStackTrace();
		}
		return null;		
	}
	
	//Schreibe Objekt in eine Datei
public static void SerializeToFile(Object o, File destFile){
        try { 
        // If the file already exists, createNewFile simply returns false, and FileOutputStream
        // then truncates it.
        destFile.createNewFile();
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(destFile));
                                ObjectOutputStream oos = new ObjectOutputStream(fos);
                                try {
                                oos.writeObject(o);
                                } finally {
                                // Closing the object stream also closes the buffered stream, so
                                // closing fos again afterwards has no further effect.
                                oos.close();
                                fos.close();
                                }
                } catch (Exception e) {
                                throw new RuntimeException("Could not write to "+destFile, e);
                }
        }

public static Object readSerializedFrom(File loadFile) {
		Object loadedObject=null;

		try {
			BufferedInputStream fis = new BufferedInputStream(new FileInputStream(loadFile));
			try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			loadedObject = ois.readObject();
			// The object stream is closed only on success; the finally block still closes the file
			// stream when reading fails.
			ois.close();
			} finally {
			fis.close();
			}
		} catch (FileNotFoundException e){
			LOG.error(e);
			e.printStackTrace();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
		}
		// A null result means either a read failure or a file that holds a serialized null;
		// callers cannot tell which.
		return loadedObject;
	}
}
