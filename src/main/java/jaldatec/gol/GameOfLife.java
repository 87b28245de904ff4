/*
 * Runs Conway's Game of Life as a step model on two grids supplied by GameOfLifeContentManager.
 * performModelInit must run first: it takes the start grid from resource 0 and the runtime grid
 * from resource 1, then fills both with the same random pattern. Each performModelStep reads the
 * runtime grid, builds the next generation in a temporary array and writes it back.
 */
package jaldatec.gol;

import java.awt.image.DataBuffer;

import edu.soldedor.xulu.model.AbstractStepModel;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

public class GameOfLife extends AbstractStepModel {
	private WritableGrid inputGrid;	
	private WritableGrid outputGrid;
	
	
	public GameOfLife () {
		super (new GameOfLifeContentManager());
		// Default upper limit of steps; performModelStep may lower it.
		stepCount = 1000;
	}
		

	@Override
	public void performModelStep(int stepNo) {
		int diffs[][] = {
				// Nachbarschaftsarray initialisieren
				{ -1, -1 },  // 1  SO
				{  0, -1 },  // 2  O
				{  1, -1 },  // 3  NO
				{ -1,  0 },  // 4  S
				{  1,  0 },  // 5  N
				{ -1,  1 },  // 6  SW	
				{  0,  1 },  // 7  W
				{  1,  1 }   // 8  NW
		};
		boolean anyBodyAlive = false;
		// Holds the next generation so that every neighbour count in this step still reads the
		// previous generation.
		boolean[][] tmpGrid = new boolean [inputGrid.getWidth()][inputGrid.getHeight() ];
		// Border cells are skipped, so every neighbour offset stays inside the grid and edge cells
		// keep their initial values.
		for (int i=1;i<inputGrid.getWidth()-1;i++){
			for (int j=1;j<inputGrid.getHeight()-1;j++){
				checkBreakingCommands();
				
				int X = inputGrid.getMinX() + i;
				int Y = inputGrid.getMinY() + j;

				int anzNachbarn=0;
				for (int d=0;d<diffs.length;d++){
					float rasterSample = outputGrid.getRasterSampleAsFloat(new int[]{X+diffs[d][0], Y+diffs[d][1]});
					if (rasterSample>0) anzNachbarn += 1;
				}
				
				boolean lebt = outputGrid.getRasterSampleAsFloat(new int[]{X , Y})>0;
				
				// For example, a dead cell with exactly 3 live neighbours is born, and a live cell
				// with 1 or 4 dies, while 2 or 3 keep it alive.
				if (!lebt) { // Noch nicht lebendig
					if (anzNachbarn==3){
						tmpGrid[i][j] = true;
					} else {
						tmpGrid[i][j] = lebt;
					}
				} else { // Lebt schon
					if (anzNachbarn<2 || anzNachbarn>3) {
						tmpGrid[i][j]=false;
					} else {
						tmpGrid[i][j] = lebt;
					}
				}
				
				if (anzNachbarn>0) anyBodyAlive=true;
			}
		}
		for (int i=1;i<inputGrid.getWidth()-1;i++){
			for (int j=1;j<inputGrid.getHeight()-1;j++){
				int X = inputGrid.getMinX() + i;
				int Y = inputGrid.getMinY() + j;
				outputGrid.setRasterSample((tmpGrid[i][j]?1f:0f), new int[]{X,Y});
			}
		}
		// The flag tracks neighbours rather than the cell itself, so a step in which no inner cell
		// has a live neighbour sets stepCount to this step number.
		if (!anyBodyAlive) {
			stepCount=stepNo;
			statusOut.println("Lebt keiner mehr... h\u00f6re hier auf!");
		}
	}

	@Override
	public void performModelDispose() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void performModelInit() {
		ScalarProperty sp = (ScalarProperty) contManager.getResource(0).getData();
		inputGrid = ((WritableGrid) sp.getOneTimeReadAccess().getValue());
		
		sp = (ScalarProperty) contManager.getResource(1).getData();
		outputGrid = ((WritableGrid) sp.getOneTimeWriteAccess().getValue());
		int startAnz = 0;
		for (int i=0;i<inputGrid.getWidth();i++){
			for (int j=0;j<inputGrid.getHeight();j++){
				// Zufallswerte für Startzustand
				if (inputGrid.getSampleType() == DataBuffer.TYPE_FLOAT) {
					float val;
					val = (float)Math.random();
					if (val>0.7) {
						val=1;
						startAnz+=1;
					} else {
						val = 0;
					}
					inputGrid.setRasterSample(val, new int[]{inputGrid.getMinX() + i, inputGrid.getMinY() + j});
					outputGrid.setRasterSample(val, new int[]{inputGrid.getMinX() + i, inputGrid.getMinY() + j});
				} else {
					statusOut.println("schlecht!");
				}
			}
		}
		statusOut.println ("Anzahl der startenden Individuen: " + startAnz);
	}

}
