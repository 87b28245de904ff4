/*
 * Opens a frame for moving data-pool objects into an embedded R session and back. Objects dragged
 * from the data pool frame are converted into RVarAdapter entries held by a table model. Import
 * writes each entry into the R engine of the console panel and then sends ls() to the console, and
 * Export reads each entry's value back from that engine. The table is refreshed whenever the data
 * pool reports a change.
 */
package de.jaldatec.xulu.plugin.gnur;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.gui.XuluInternalFrame;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RList;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.Property;
import schmitzm.swing.ManualInputOption;

public class GnuRGUI extends XuluInternalFrame {

	final protected GnuRGUI THIS=this;
	
	protected XuluModellingPlatform appl=null;
	protected RVarsTable rVarsTable=null;
	private RVarsTableModel rVarsTableModel=null;
	private JScrollPane rVarsScrollPane=null;
	protected ManualInputOption.Text rule=null;
	protected JButton importButton=null;
	protected JButton exportButton=null;
	protected Container contentPane=null;
	private RConsolePanel rConsole=null;

	/**
	 * Creates the GNU-R toolbox frame and refreshes it on data pool changes.
	 */
	public GnuRGUI(XuluModellingPlatform appl) {
		super("GNU-R toolbox");
		
		this.appl=appl;
			
		// The frame starts hidden; the plugin framework decides when to show it.
		this.setVisible(false);

		this.setSize(new Dimension(500, 400) );
		this.setClosable( true );
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.getContentPane().setLayout(new GridBagLayout());
		
		contentPane=getContentPane();
		
		// initGUI must run before refresh, because refresh uses the table model that initGUI
		// creates.
		initGUI();
		refresh();
		
		appl.getDataPool().addObjectListener(new ObjectListener() {
			@Override
			public void performObjectEvent(ObjectEvent e) {
				// Other object events from the data pool are ignored.
				if (e instanceof DataPool.DataPoolChangeEvent)
					GnuRGUI.this.refresh();
			}
		});
		

	}

	
	
	
	/**
	 * Initializes the variables table, buttons, R console and layout.
	 */
	protected void initGUI() {
		
		rVarsTableModel=new RVarsTableModel(appl);
		rVarsTable=new RVarsTable(rVarsTableModel);
		rVarsTable.setToolTipText("Simply do drang and drop");
		rVarsTable.setPreferredScrollableViewportSize(new Dimension(400,200));
		rVarsScrollPane=rVarsTable.createScrollPane();
		
		rule=new ManualInputOption.Text("Rule:",true);
		rule.setToolTipText("Insert your arithmetical rule here (Use arithmetical operators, constants and #1, #2, ... as raster reference identifier)");
		importButton=new JButton("Import");
		importButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The variables are pushed first, so the ls() echoed in the console already lists
				// them.
				importRVars();
				rConsole.sendToConsole("ls()");
			}
		});
		exportButton=new JButton("Export");
		exportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				exportRVars();
			}
		});
		
		//Drag and Drop support
		DropTarget dropTarget=new DropTarget(
				appl.getMainFrame(),
				new DropTargetAdapter(){
					@Override
					public void dragEnter(DropTargetDragEvent e)
					{
						//accept the drag if any selected object is convertable to an R variable
						for (Object obj:appl.getMainFrame().getDataPoolFrame().getSelectedObjects()) {

							try {
								// The conversion is attempted only to test convertibility; the
								// first object that converts accepts the drag by returning without
								// rejecting.
								RVarAdapter rv=RVarAdapter.createFrom((Property)obj,true);
								return;
							} catch (PropertytypeNotConvertableToRVar ee) {
								System.out.println("Not convertable..");
								System.out.println(obj.getClass());
							}
						}
						// The drag is rejected only when no selected object converts, including an
						// empty selection.
						e.rejectDrag();
					}

					@Override
					public void drop(DropTargetDropEvent e)
					{
						for (Object obj:appl.getMainFrame().getDataPoolFrame().getSelectedObjects()) {
							try {
								// Each convertible object becomes its own table row; objects that
								// fail are only reported on the console.
								rVarsTableModel.addRVariable(RVarAdapter.createFrom((Property)obj,false));
							} catch (PropertytypeNotConvertableToRVar ee) {
								System.out.println("Not convertable..");
							}
							// The table is refreshed after every selected object, including ones
							// that failed to convert.
							refresh();
						}
					}
				}); 
		rVarsTable.setDropTarget(dropTarget);
		rVarsScrollPane.setDropTarget(dropTarget);
		
		
		try {
			// An IOException is only printed, and the frame is still laid out.
			rConsole=new RConsolePanel();
			rConsole.init();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Grid rows: 0 is the label, 1 to 3 the variables table, 4 to 5 the R console, and 6 the
		// Import and Export buttons in columns 0 and 1.
		contentPane.add(new JLabel("Input/Output-Rasters (use context menu or simply drag rasters from xulu data pool):"),
				new GridBagConstraints(
						0,0,2,1,0,0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5,10,0,10), 0, 0));
		contentPane.add(
				rVarsScrollPane,
				new GridBagConstraints(
						0,1, 2,3 ,0.1,0.1,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0,10,5,10), 0, 0));

		contentPane.add(
				rConsole,
				new GridBagConstraints(
						0,4,2,2,0.5,0.5,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(0,10,5,10), 0, 0));
		contentPane.add(importButton, new GridBagConstraints(
				0,6,1,1,0,0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(0,10,5,10),0,0));
		contentPane.add(exportButton, new GridBagConstraints(
				1,6,1,1,0,0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(0,10,5,10),0,0));
		
	}
	
	/**
	 * Refreshes the R variables table.
	 */
	@Override
	public void refresh() {
		// Input options are rebuilt before the change is fired, so the repaint sees the current
		// rows.
		rVarsTableModel.refreshInputOption();
		rVarsTableModel.fireTableDataChanged();
	}


	private void exportRVars(){
		// Export does nothing when the console has no R engine.
		if (rConsole.getREngine()==null) return;
		System.out.println("Reusing Rengine.. Exporting from R... ");
		Vector<RVarAdapter> vars=rVarsTableModel.getRVars();
		
		for (RVarAdapter adapter:vars) {
			// Each adapter overwrites its data-pool value with the current value from R.
			adapter.fromR(rConsole.getREngine());
		}
	}

	private void importRVars(){
		Vector<RVarAdapter> vars=rVarsTableModel.getRVars();
		
		for (RVarAdapter rv:vars) {
			// The engine is passed as is; each adapter writes its own value into R.
			rv.toR(rConsole.getREngine());
		}
	}

	/**
	 * Runs a fixed series of R expressions, first through the high-level eval API and then through
	 * low-level rni handles, printing each result, and ends the engine when done, so the engine
	 * cannot be used afterwards.
	 */
	private void doRstuff(Rengine re){
		try {
			re.eval("data(iris)",false);
			REXP x;
			System.out.println(x=re.eval("iris"));
			System.out.println(x=re.eval("a <- 2*3"));
			System.out.println(re.eval("a"));
			RVector v = x.asVector();
			if (v.getNames()!=null) {
				System.out.println("has names:");
				Enumeration e = v.getNames().elements();
				while (e.hasMoreElements()) {
					System.out.println(e.nextElement());
				};
			}
			// The same result x is read again as a list to print its keys.
			RList vl = x.asList();
			String[] k= vl.keys();
			if (k!=null) {
				System.out.println("and once again from the list:");
				int i = 0;
				while (i<k.length) {
					System.out.println(k[i++]);
				}
			};
			System.out.println(x=re.eval("pairlist(a=1,b='foo',c=1:5)"));
			RList l = x.asList();
			if (l!=null) { int i=0;
				String[] a = l.keys();
				System.out.println("Keys:");
				while (i < a.length) System.out.println(a[i++]);
				System.out.println("Contents:");
				i=0;
				while (i < a.length) System.out.println(l.at(i++));
			}
			System.out.println(re.eval("sqrt(36)"));
		} catch (Exception e) {
			System.out.println("EX:"+e);
			e.printStackTrace();
		}


		
		
		//low-level API calls

		long xp1 = re.rniPutString("hello"); re.rniAssign("a", xp1, 0);

		// These two arrays become the columns of a data frame bound to b, with names set to a and
		// b, row names 1 to 3, and class data.frame.
		double da[] = new double[] { 1.2, 2.3, 4.5 };
		double db[] = new double[] { 1.4, 2.6, 4.2 };

		long xp3=re.rniPutDoubleArray(da);
		long xp4=re.rniPutDoubleArray(db);

		long la[]=new long[] { xp3, xp4 };
		long xp5= re.rniPutVector(la);

		String sa[] = new String[]{ "a","b" };
		long xp2 = re.rniPutStringArray(sa);
		re.rniSetAttr(xp5, "names", xp2);

		String rn[] = new String[]{ "1","2","3" };
		long xp7 = re.rniPutStringArray(rn);
		re.rniSetAttr(xp5, "row.names", xp7);

		long xp6 = re.rniPutString("data.frame"); re.rniSetAttr(xp5, "class", xp6);

		re.rniAssign("b", xp5, 0);
		
		System.out.println("Parsing");
		// Each rni step returns a native handle: the parse handle is evaluated, and the result
		// handle is wrapped in an REXP for printing.
		long e = re.rniParse("data(iris)", 1);
		System.out.println("Result = "+e+", running eval");
		long r=re.rniEval(e, 0);
		System.out.println("Result = "+r+", building REXP");
		REXP x = new REXP(re, r);
		System.out.println("REXP result = "+x);

		System.out.println("Parsing");
		e = re.rniParse("iris", 1);
		System.out.println("Result = "+e+", running eval");
		r=re.rniEval(e, 0);
		System.out.println("Result = "+r+", building REXP");
		x = new REXP(re, r);
		System.out.println("REXP result = "+x);
		
		System.out.println("Parsing");
		e = re.rniParse("names(iris)", 1);
		System.out.println("Result = "+e+", running eval");
		r=re.rniEval(e, 0);
		System.out.println("Result = "+r+", building REXP");
		x = new REXP(re, r);
		System.out.println("REXP result = "+x);

		String[] s=x.asStringArray();
		if (s!=null) {
			for (int i=0;i<s.length;i++) System.out.println("["+i+"] \""+s[i]+"\"");
		};

		System.out.println("Parsing");
		e = re.rniParse("rnorm(10)", 1);
		System.out.println("Result = "+e+", running eval");
		r=re.rniEval(e, 0);
		System.out.println("Result = "+r+", building REXP");
		x = new REXP(re, r);
		System.out.println("REXP result = "+x);

		double[] d=x.asDoubleArray();
		if (d!=null) {
			for (int i=0;i<d.length;i++) System.out.print(((i==0)?"":", ")+d[i]);
			System.out.println("");
		};

		System.out.println("");
		x = re.eval("1:10");
		System.out.println("REXP result = "+x);

		int[] d1=x.asIntArray();
		if (d1!=null) {
			for (int i=0;i<d1.length;i++) System.out.print(((i==0)?"":", ")+d1[i]);
			System.out.println("");
		};
		re.eval("print(1:10/3)");

		// Shuts the R engine down; this must be the last use of re.
		re.end();
		System.out.println("end");

	}
	

	/**
	 * This method converts a List of ListPropertys to an Array of
	 * ListPropertys
	 * 
	 * @return Array of ListPropertys
	 */
	private static ListProperty[] getListPropertysFromObject(Object obj) {
		//Get ListProperty from SingleGrid
		if (obj instanceof SingleGrid) obj=((SingleGrid)obj).getProperty("Grid");
		//Get ListProperty from MultiGrid
		if (obj instanceof MultiGrid) obj=((MultiGrid)obj).getProperty("Grids");
		//Get ListProperties from ListProperty (object)
		if (obj instanceof ListProperty) {
			// SingleGrid and MultiGrid are unwrapped to their "Grid" and "Grids" properties first;
			// any other type that is not a ListProperty yields null. The read access is released
			// only after every element has been copied into the array.
			ListPropertyReadAccess a = ((ListProperty)obj).getReadAccess(obj);
			ListProperty[] lists = new ListProperty[a.getCount()];
			for (int i=0;i<lists.length;i++){
				lists[i] = (ListProperty)a.getValue(new int[]{i});
			}
			a.release();
			return lists;
		}
		return null;
	}
}
