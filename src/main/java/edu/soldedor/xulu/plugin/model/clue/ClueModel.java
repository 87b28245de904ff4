package edu.soldedor.xulu.plugin.model.clue;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.model.AbstractStepModel;
import edu.soldedor.xulu.model.event.ModelIterationStepFinishedEvent;
import edu.soldedor.xulu.model.event.ModelIterationStepStartedEvent;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import java.awt.Component;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.lang.LangUtil;
import schmitzm.lang.ResourceProvider;
import schmitzm.swing.ExpansionBar;
import schmitzm.swing.SpringUtilities;
import schmitzm.swing.SwingUtil;

// TODO IMPORTANT: Eigentliche Modellkomponenten <-> Output-Komponenten trennen und extra auf IO-Typen testen! (Bisher "grids" fest im Code...
// TODO additional output should be property components (i.e. probability grids), would save coding here ... (ListProperties?)

public class ClueModel extends AbstractStepModel {
	/**
	 * Step model. Each step computes per-type probabilities, then repeats full allocation passes
	 * over the grid. Each type's score is steered by an iteration variable until the single and
	 * average demand deviations are within tolerance.
	 */
	protected static ResourceProvider CLUE_RES =XuluModellingPlatform.registerResourceProvider("XuluModel_Clue", Locale.ENGLISH); 

	/** GUI showing the demand deviations and tolerances of the model */
	public static class ClueModelGUI extends JComponent {

		// ====================== Configurable Members =========================

		// the range of the sliders and deviation bars
		private float MIN = -1f;
		private float MAX = 1f;

		// the max. initial tolerance for the sliders
		private final float TOL = .2f;

		// factor to allow higher precision with an integer slider
		float SLIDER_FACT = 1000;

		// number formats for the sliders, the deviation bars and their info
		private DecimalFormat sliderPctFormat = new DecimalFormat("0.0%");
		private DecimalFormat sliderDecFormat = new DecimalFormat("0.0");
		private DecimalFormat statusPctFormat = new DecimalFormat("0.0000%");
		private DecimalFormat statusDecFormat = new DecimalFormat("0.0");
		private DecimalFormat infoPctFormat = new DecimalFormat("0.0%");
		private DecimalFormat infoDecFormat = new DecimalFormat("0.0");

		// the vizualization of deviations
		DeviationContainer divCont = null;
		JSlider singleDivSlider = null;
		JSlider averageDivSlider = null;
		ClueModel model = null;

		DeviationLabel singleDivLabel = new DeviationLabel(" ", sliderPctFormat);

		DeviationLabel averageDivLabel = new DeviationLabel(" ", sliderPctFormat);

		private Font labelFont = singleDivLabel.getFont().deriveFont(Font.BOLD);

		// TODO proper spacing without it!
		private boolean alreadyPacked = false;

		private JCheckBox updateCheckBox = null;

		private JLabel iterationLabel = null;

		private String iterationText = "";

		public ClueModelGUI() {
			setLayout(new SpringLayout());

			/* Create the elements of the GUI */
			iterationLabel = new JLabel(" ");
			iterationLabel.setBorder(BorderFactory.createLoweredBevelBorder());

			// Before init the range is 0..1000, i.e. 0 to 100%, with 20% preselected.
			singleDivSlider = new JSlider(JSlider.HORIZONTAL, 0, (int) (SLIDER_FACT * MAX), (int) (SLIDER_FACT * TOL));
			singleDivSlider.setPaintTicks(true);
			singleDivSlider.setPaintLabels(true);
			singleDivSlider.setPaintTrack(true);
			singleDivSlider.setEnabled(false);
			singleDivSlider.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					float tol = singleDivSlider.getValue() / SLIDER_FACT;
					if (model != null)
						model.demandTolSingle = tol;
					if (singleDivLabel != null)
						singleDivLabel.setValue(tol);
					if (divCont != null) {
						// The single tolerance goes to every bar except the last (the average
						// bar), including the total bar at index luCount.
						for (int i = 0; i < divCont.getCount() - 1; i++) {
							divCont.setTolerance(i, tol);
						}
					}
				}
			});
			singleDivLabel.setFont(labelFont);
			singleDivLabel.setValue(singleDivSlider.getValue() / SLIDER_FACT);

			averageDivSlider = new JSlider(JSlider.HORIZONTAL, 0, (int) (SLIDER_FACT * MAX), (int) (SLIDER_FACT * TOL));
			averageDivSlider.setPaintTicks(true);
			averageDivSlider.setPaintLabels(true);
			averageDivSlider.setPaintTrack(true);
			averageDivSlider.setEnabled(false);
			averageDivSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float tol = averageDivSlider.getValue() / SLIDER_FACT;
					if (model != null)
						model.demandTolAverage = tol;
					if (averageDivLabel != null)
						averageDivLabel.setValue(tol);
					if (divCont != null)
						divCont.setTolerance(divCont.getCount() - 1, tol);
				}
			});
			averageDivLabel.setFont(labelFont);
			averageDivLabel.setValue(averageDivSlider.getValue() / SLIDER_FACT);

			updateCheckBox = new JCheckBox(" ", true);

			// reset captions to default
			resetCaptions(null);

			/* Add the elements in hierarchical order to the layout manager */
			add(averageDivLabel);
			add(averageDivSlider);
			add(singleDivLabel);
			add(singleDivSlider);
			add(updateCheckBox);
			add(iterationLabel);

			SpringUtilities.makeCompactGrid(this, 6, 1, 0, 0, 0, 5);
		}

		/** Initialize the GUI with model data */
		public void init(ClueModel model) {
			// No model until the sliders show its tolerances, so that adapting their range and
			// value writes nothing back over the configured tolerances.
			this.model = null;

			// reinitialize the deviation container
			if (divCont != null)
				remove(divCont);

			// adapt the slider params (tick spacing, label format, scale direction,..)
			SLIDER_FACT = model.demandTolType == ClueModel.TOLTYPE_PCT ? 1000 : 1;
			// Absolute tolerances get a bar range of ±10^(int)log10(totCover) / 1000, e.g.
			// totCover 25000 gives ±10. Percent tolerances use ±100%.
			MIN = model.demandTolType == ClueModel.TOLTYPE_PCT ? -1 : (float) -Math.pow(10, (int) Math.log10(model.totCover)) / 1000f;
			MAX = model.demandTolType == ClueModel.TOLTYPE_PCT ? 1 : -MIN;

			averageDivSlider.setMaximum((int) (MAX * SLIDER_FACT));
			averageDivLabel.setNumberFormat(model.demandTolType == ClueModel.TOLTYPE_PCT ? sliderPctFormat : sliderDecFormat);
			singleDivSlider.setMaximum((int) (MAX * SLIDER_FACT));
			singleDivLabel.setNumberFormat(model.demandTolType == ClueModel.TOLTYPE_PCT ? sliderPctFormat : sliderDecFormat);

			// One bar per type, plus one for the total and one for the average deviation. Their
			// captions are set in resetCaptions.
			String[] divDesc = new String[model.luCount + 2];
			for (int i = 0; i < model.luCount; i++)
				divDesc[i] = String.valueOf(i);
			divDesc[model.luCount] = "";
			divDesc[model.luCount + 1] = "";

			divCont = new DeviationContainer(divDesc.length, divDesc, MIN, MAX, 0, model.demandTolSingle,
					model.demandTolType == ClueModel.TOLTYPE_PCT ? statusPctFormat : statusDecFormat,
					model.demandTolType == ClueModel.TOLTYPE_PCT ? infoPctFormat : infoDecFormat);
			divCont.setBarDescHeader(CLUE_RES.getString("Model.GUI.LucType"));
			divCont.setBarHeader(CLUE_RES.getString("Model.GUI.CurrDemandDev"));

			// add the cont BEFORE the checkbox
			// TODO better would be proper container with spacing and explicit add()
			add(divCont, 4);
			// The sliders show the tolerances truncated to slider units: an absolute tolerance of
			// 2.7 shows as 2; a fraction of 0.0125 as 0.012. The model keeps them as configured.
			singleDivSlider.setValue((int) (model.demandTolSingle * SLIDER_FACT));
			averageDivSlider.setValue((int) (model.demandTolAverage * SLIDER_FACT));
			this.model = model;

			// reset captions to default
			resetCaptions(null);

			/* Add the elements in hierarchical order to the layout manager */
			SpringUtilities.makeCompactGrid(this, 7, 1, 0, 0, 0, 5);
			// Only the first init packs the window; later inits re-lay out in place.
			if (!alreadyPacked) {
				SwingUtil.packParentWindow(this);

			} else
				validate();
			alreadyPacked = true;

			// now, that everything is initialized: make a change possible
			singleDivSlider.setEnabled(true);
			averageDivSlider.setEnabled(true);
		}

		public void resetCaptions(Map<String, Object> captionMap) {
			singleDivLabel.setText(determineCaption(captionMap, CLUE_RES, "Model.GUI.Single.Dev.Allowed"));
			averageDivLabel.setText(determineCaption(captionMap, CLUE_RES, "Model.GUI.Avg.Dev.Allowed"));
			iterationText = determineCaption(captionMap, CLUE_RES, "Model.GUI.Iteration");
			updateCheckBox.setText(determineCaption(captionMap, CLUE_RES, "Model.GUI.AutoUpdate"));

			// divCont exists only after init, which also sets model, so model is non-null here.
			if (divCont != null) {
				divCont.setBarDescHeader(determineCaption(captionMap, CLUE_RES, "Model.GUI.LucType"));
				divCont.setBarHeader(determineCaption(captionMap, CLUE_RES, "Model.GUI.CurrDemandDev"));
				divCont.setBarDesc(model.luCount, determineCaption(captionMap, CLUE_RES, "Model.GUI.Total"));
				divCont.setBarDesc(model.luCount + 1, determineCaption(captionMap, CLUE_RES, "Model.GUI.Avg"));
			}
		}

		public void setIterationNumber(String iterString) {
			iterationLabel.setText(iterationText + ": " + iterString);
		}

		public void setSingleTolerance(float tol) {
			singleDivSlider.setValue((int) (tol * SLIDER_FACT));
		}

		public void setAverageTolerance(float tol) {
			averageDivSlider.setValue((int) (tol * SLIDER_FACT));
		}

		public void setDeviation(float[] value) {
			if (divCont != null && this.isDeviationUpdateEnabled()) {
				divCont.setExpansion(value);
			}
		}

		public void setDeviation(int idx, float value) {
			if (divCont != null && this.isDeviationUpdateEnabled()) {
				divCont.setExpansion(idx, value);
			}
		}

		public void setIterationVariable(float[] value) {
			if (divCont != null && this.isDeviationUpdateEnabled()) {
				divCont.setIterVariable(value);
			}
		}

		public void setIterationVariable(int idx, float value) {
			if (divCont != null && this.isDeviationUpdateEnabled()) {
				divCont.setIterVariable(idx, value);
			}
		}

		public void setDeviationUpdateEnabled(boolean enabled) {
			updateCheckBox.setSelected(enabled);
		}

		public boolean isDeviationUpdateEnabled() {
			return updateCheckBox.isSelected();
		}

		static class DeviationLabel extends JLabel {
			private String baseText = "";
			private float dev = 0;
			private NumberFormat numFormat = null;

			/** Empty constructor */
			public DeviationLabel() {
				this("");
			}

			/** Constructor with text (using a percentage format) */
			public DeviationLabel(String text) {
				this(text, new DecimalFormat("0.0%"));
			}

			/** Constructor with text and number format (no value) */
			public DeviationLabel(String text, NumberFormat numFormat) {
				this(text, numFormat, 0);
			}

			/** Constructor with text, number format and initial value (to show) */
			public DeviationLabel(String text, NumberFormat numFormat, float dev) {
				baseText = text;
				this.dev = dev;
				setNumberFormat(numFormat);
				setText(baseText);
			}

			public void setValue(float dev) {
				this.dev = dev;
				setText(baseText);
			}

			/**
			 * Stores the caption and appends the value in the label's format. Example: "Allowed"
			 * with 0.2 and "0.0%" shows "Allowed 20.0%". setValue re-renders with the stored
			 * caption.
			 */
			public void setText(String text) {
				baseText = text;
				String displayText = baseText;
				if (numFormat != null)
					displayText += (" " + numFormat.format(dev));

				super.setText(displayText);
			}

			public void setNumberFormat(NumberFormat format) {
				this.numFormat = format;
			}

		}

		static class DeviationContainer extends JComponent {
			// TODO better via a renderer!
			private static final NumberFormat DEV_NUM_FORMAT = new DecimalFormat("0.0%");
			private static final NumberFormat ITER_NUM_FORMAT = new DecimalFormat("0.0000");

			/** Constant for a vertical arrangement */
			public static final int VERTICAL = 1;

			/** Constant for a horizontal arrangement */
			public static final int HORIZONTAL = 0;

			// the actual components for columns (vertical) or lines (horizontal)
			private ExpansionBar[] expansionBar = null;
			private JLabel[] expansionLabel = null;
			private JLabel[] iterLabel = null;

			// the headers for the components
			private JLabel typeHeader = null;
			private JLabel divHeader = null;
			private JLabel iterHeader = null;

			// the font for the desc labels and headers
			private Font sampleFont = new JLabel().getFont();

			/** Create multi-bar with given number of bars */
			public DeviationContainer(int count, float tol) {
				this(count, -1f, 1f, 0f, tol, DEV_NUM_FORMAT);
			}

			/** Create multi-bar with given number of bars and UI settings */
			public DeviationContainer(int count, float min, float max, float tol, NumberFormat form) {
				this(count, min, max, 0f, tol, form);
			}

			/** Create multi-bar with given number of bars and UI settings */
			public DeviationContainer(int count, float min, float max, float mid, float tol, NumberFormat form) {
				this(count, null, min, max, mid, tol, form, form);
			}

			/** Create multi-bar with given number of bars and UI settings */
			public DeviationContainer(int count, String[] desc, float min, float max, float mid, float tol,
					NumberFormat barForm, NumberFormat infoForm) {
				this(count, desc, min, max, mid, LangUtil.createArray(count, tol), barForm, infoForm);
			}

			/** Create multi-bar with given number of bars and UI settings */
			@SuppressWarnings("unused")
			public DeviationContainer(int count, String[] desc, float min, float max, float mid, float[] tol,
					NumberFormat barForm, NumberFormat infoForm) {
				// At least one bar is required. Descriptions may be null but, if given, not fewer
				// than count.
				if (count <= 0) {
					throw new IllegalArgumentException("At least one divergence bar must specified!");
				}
				if (desc != null && desc.length < count) {
					throw new IllegalArgumentException("Less describtions specified!");
				}

				// create the layout
				setLayout(new SpringLayout());

				// SET THE ORIENTATION TO HORIZONTAL for space reasons
				int orient = DeviationContainer.HORIZONTAL;

				// create desired font
				sampleFont = sampleFont.deriveFont(Font.BOLD);
				if (orient == DeviationContainer.VERTICAL)
					sampleFont = sampleFont.deriveFont(AffineTransform.getRotateInstance(Math.PI / 2));

				// create the labels for the desc of each bar (first: create the 3 desc of
				// the column types)
				typeHeader = new JLabel(CLUE_RES.getString("Model.GUI.Type"));
				divHeader = new JLabel(CLUE_RES.getString("Model.GUI.Divergence"));
				iterHeader = new JLabel(CLUE_RES.getString("Model.GUI.IterVar"));
				typeHeader.setFont(sampleFont);
				divHeader.setFont(sampleFont);
				iterHeader.setFont(sampleFont);

				// create the components for a column resp. line
				expansionBar = new ExpansionBar[count];
				expansionLabel = new JLabel[count];
				iterLabel = new JLabel[count];
				for (int i = 0; i < count; i++) {
					// Each bar shows its value against a band from -tol to tol.
					expansionBar[i] = new ExpansionBar(orient, 9, min, max, mid, -tol[i],
							tol[i], 0, barForm, infoForm);
					expansionLabel[i] = new JLabel((desc == null || i >= desc.length) ? String.valueOf(i) : desc[i]);
					iterLabel[i] = new JLabel("");

					if (orient == DeviationContainer.HORIZONTAL) {
						expansionLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
						expansionLabel[i].setVerticalAlignment(SwingConstants.TOP);
					} else {
						expansionLabel[i].setFont(expansionLabel[i].getFont().deriveFont(
								AffineTransform.getRotateInstance(Math.PI / 2)));
						expansionLabel[i].setHorizontalAlignment(SwingConstants.LEFT);
						expansionLabel[i].setVerticalAlignment(SwingConstants.CENTER);
					}
				}

				// Only the last bar paints value labels.
				expansionBar[count - 1].setValueLabelsPainted(true);

				// add the desc and all components in correct order to the layout container
				if (orient == DeviationContainer.HORIZONTAL) {
					typeHeader.setHorizontalAlignment(SwingConstants.CENTER);
					typeHeader.setVerticalAlignment(SwingConstants.BOTTOM);
					divHeader.setHorizontalAlignment(SwingConstants.CENTER);
					divHeader.setVerticalAlignment(SwingConstants.BOTTOM);
					iterHeader.setHorizontalAlignment(SwingConstants.CENTER);
					iterHeader.setVerticalAlignment(SwingConstants.BOTTOM);
					add(typeHeader);
					add(divHeader);
					add(iterHeader);
					for (int i = 0; i < count; i++) {
						add(expansionLabel[i]);
						add(expansionBar[i]);
						add(iterLabel[i]);
					}
					// vertical arrangement of array
					SpringUtilities.makeCompactGrid(this, getComponentCount() / 3, 3, 0, 0, 10, 0);
				} else {
					typeHeader.setHorizontalAlignment(SwingConstants.CENTER);
					typeHeader.setVerticalAlignment(SwingConstants.CENTER);
					divHeader.setHorizontalAlignment(SwingConstants.CENTER);
					divHeader.setVerticalAlignment(SwingConstants.CENTER);
					iterHeader.setHorizontalAlignment(SwingConstants.CENTER);
					iterHeader.setVerticalAlignment(SwingConstants.CENTER);
					add(divHeader);
					for (int i = 0; i < count; i++)
						add(expansionBar[i]);
					add(typeHeader);
					for (int i = 0; i < count; i++)
						add(expansionLabel[i]);
					add(iterHeader);
					for (int i = 0; i < count; i++)
						add(iterLabel[i]);
					// horizontal arrangement of array
					SpringUtilities.makeCompactGrid(this, 3, getComponentCount() / 3, 0, 0, 10, 0);
				}
			}

			public int getCount() {
				return expansionBar.length;
			}

			/** Set same tolerance for all bars */
			public void setTolerance(float tol) {
				for (int i = 0; i < expansionBar.length; i++)
					setTolerance(i, tol);
			}

			/** Set new tolerance for a single bar */
			public void setTolerance(int i, float tol) {
				expansionBar[i].setMinimumTolerance(-tol);
				expansionBar[i].setMaximumTolerance(tol);
			}

			/** Set new expansions (deviations) for all bars */
			public void setExpansion(float[] value) {
				for (int i = 0; i < value.length; i++)
					setExpansion(i, value[i]);
			}

			/** Set the expansion (deviation) */
			public void setExpansion(int idx, float value) {
				expansionBar[idx].setValue(value);
			}

			/** Set the iter vars for all bars */
			public void setIterVariable(float[] value) {
				for (int i = 0; i < value.length; i++)
					setIterVariable(i, value[i]);
			}

			/** Set the iter vars for a single bar */
			public void setIterVariable(int idx, float value) {
				iterLabel[idx].setText(ITER_NUM_FORMAT.format(value));
			}

			/** Set the description of a single bar */
			public void setBarDesc(int idx, String text) {
				expansionLabel[idx].setText(text);
			}

			/** Set the header of the bar descriptions */
			public void setBarDescHeader(String text) {
				typeHeader.setText(text);
			}

			/** Set the header of the bars */
			public void setBarHeader(String text) {
				divHeader.setText(text);
			}

			/** Set the header of the iteration variables */
			@SuppressWarnings("unused")
			public void setIterHeader(String text) {
				iterHeader.setText(text);
			}
		}
	}

	// ===================== Resources and the GUI ====================

	/** The GUI for this model */
	private final ClueModelGUI modelGUI = new ClueModelGUI();

	private final Logger LOG = LogManager.getLogger(this.getClass().getName());

	/** Indicates a demand tolerance type of percent */
	public static final int TOLTYPE_PCT = 0;

	/** Indicates a demand tolerance type of absolute units */
	public static final int TOLTYPE_ABS = 1;

	protected ClueModelContentManager contManager;

	public ClueModel() {
		super(new ClueModelContentManager());

		// Cast to this class' content manager to avoid repeated casting
		this.contManager = (ClueModelContentManager) super.contManager;

		// Set the resource provider to get localized texts
		this.modelResourceProvider = CLUE_RES;

		// set the LSPA-Prob grid to nullable
		contManager.getResource(24).setNullable(true);

		// Add the model-specific events
		events.add(ModelIterationStepStartedEvent.class);
		events.add(ModelIterationStepFinishedEvent.class);
	}

	// ======================================================================
	// = MEMBERS
	// ======================================================================

	// -------- General and global Members --------

	// READ-ACCESS
	private PropertyReadAccess RA_baseLU = null;
	private PropertyReadAccess RA_baseLUHist = null;
	private PropertyReadAccess RA_luConv = null;
	private PropertyReadAccess RA_luConvDev = null;
	private PropertyReadAccess RA_luElas = null;
	private PropertyReadAccess RA_areaRestr = null;
	private PropertyReadAccess RA_luDemand = null;
	private PropertyReadAccess RA_sdfGrids = null;
	private PropertyReadAccess RA_ddfList = null;
	private PropertyReadAccess RA_ddfGrids = null;
	private PropertyReadAccess RA_regrRes = null;
	private PropertyReadAccess RA_nbhWeights = null;
	private PropertyReadAccess RA_nbhSettings = null;
	private PropertyReadAccess RA_nbhRegrRes = null;
	private PropertyReadAccess RA_lspaProb = null;

	// WRITE-ACCESS
	private PropertyWriteAccess WA_outActLU = null;
	private PropertyWriteAccess WA_outActLUHist = null;
	private PropertyWriteAccess WA_outLUProb = null;
	private PropertyWriteAccess WA_outNbhProb = null;
	private ListPropertyWriteAccess WA_outTotProb = null;
	private PropertyWriteAccess WA_outStepLU = null;

	// the number of land use types
	private int luCount = 0;

	// the number of static driving forces ("Dynamic Driving Forces" are the
	// repeated occurences of a static driving force with different years)
	private int dfCount = 0;
	private int ddfCount = 0;

	// the width of an area (in raster-pixels), e.g. 3*3 means 9 elements in a
	// 2-dim array
	private int areaWidth = 0;
	private int areaHeight = 0;

	// the coordinates of the area
	private int areaMinX = 0;
	private int areaMinY = 0;
	private int areaMaxX = 0;
	private int areaMaxY = 0;

	// the demand-tolerance type (absolute or percentual, i.e. relative to area)
	private int demandTolType = 0;

	// the MAXIMUM single and average allowed deviation of demand and totalCover
	float demandTolSingle = 0;
	float demandTolAverage = 0;

	// the number of units per cell AND the factor to be used for
	// demand deviation calculation
	private float demandConv = 0;
	private float cellSize = 0;

	// the MODEL INPUTS
	// - The lucFile
	private WritableGrid baseLU = null;
	private WritableGrid baseLUHist = null;
	// - the parameter file
	private int[][] luConv = null;
	private boolean CALC_WITH_DEV = false; // check, if values were not null
	private int[][] luConvDev = null;
	private float[] luElas = null;
	// - the restrictions file
	private WritableGrid areaRestr = null;
	// - the demands file
	private float[][] luDemand = null;
	// - the static driving forces grids
	private WritableGrid[] sdfGrids = null;
	// - the dynamic driving forces grids
	private boolean CALC_WITH_DDF = false;
	private WritableGrid[] ddfGrids = null;
	private int[] ddfStartIdx = null;
	// - the lulog file
	private float[][] regrRes = null;
	// - the Neighbourhood objects
	private boolean CALC_WITH_NBH = false;
	private float[] nbhWeights = null;
	private float[][][] nbhSettings = null;
	private float[][] nbhRegrRes = null;
	// .. their dimensions
	private int nbhRadiusX = 0;
	private int nbhRadiusY = 0;
	// - the LSPA probabilities read from files
	private boolean CALC_WITH_LSPA = false;
	private WritableGrid[] lspaProb = null;
	private float[] lspaFact = null;

	// the actual total covertypes per luTypes
	// first dim is LU, second dim is step (initial covers (step:=0) and result
	// covers of each step)
	private float[][] luCover = null;
	private float totCover = 0;

	// an internal random variable used for conversion control and the iteration variables
	private Random rand = null;

	// the iteration-speed factors for all LU-types
	private float[] iterSpeed = null;

	// - the actual land use result
	private WritableGrid outActLU = null;
	// - the land use history result
	private WritableGrid outActLUHist = null;
	// - the probability grids
	private WritableGrid[] outLUProb = null;
	// - the neighborhood grids
	private WritableGrid[] outNbhProb = null;
	// - the total probabilies (p = p_demand + p_nb + p_LSPA + p_iter)
	private WritableGrid[] outTotProb = null;
	// - the itaration variable table
	private float[] outIter = null;
	// - the step results
	private MultiGrid outStepLU = null;

	/**
	 * Maps the land use values found in the base scenario to consecutive
	 * indices (starting with 0) and back. NaN is mapped to NaN.
	 */
	private Map<Float, Float> luMap = new HashMap<Float, Float>();
	private Map<Float, Float> luMapReverse = new HashMap<Float, Float>();

	// ======================================================================
	// = METHODS
	// ======================================================================

	public void performModelInit() {
		if (contManager == null)
			return;

		// get the grid and the static variables used very frequently (for more
		// performance)
		this.RA_baseLU = contManager.getBaseScenario().getReadAccess(this);
		this.RA_baseLUHist = contManager.getLUHistory().getReadAccess(this);
		MatrixProperty conversionMatrix = contManager.getLUConversionMatrix();
		this.RA_luConv = conversionMatrix.getReadAccess(this);
		// The deviation matrix is optional; without it every deviation is 0.
		this.CALC_WITH_DEV = contManager.getLUConversionDeviationMatrix() != null;
		this.RA_luConvDev = CALC_WITH_DEV ? contManager.getLUConversionDeviationMatrix().getReadAccess(this) : null;
		this.RA_luElas = contManager.getConversionElasticity().getReadAccess(this);
		this.RA_areaRestr = contManager.getAreaRestrictions().getReadAccess(this);
		this.RA_luDemand = contManager.getDemandScenario().getReadAccess(this);
		this.RA_regrRes = contManager.getRegressionResults().getReadAccess(this);

		this.RA_sdfGrids = ((ListProperty) contManager.getStaticDrivingForces().getProperty("Grids"))
				.getReadAccess(this);

		this.CALC_WITH_DDF = contManager.getDynamicDrivingForceTypes() != null;
		if (CALC_WITH_DDF) {
			this.RA_ddfList = contManager.getDynamicDrivingForceTypes().getReadAccess(this);
			this.RA_ddfGrids = ((ListProperty) contManager.getDynamicDrivingForces().getProperty("Grids"))
					.getReadAccess(this);
		} else {
			this.RA_ddfList = null;
			this.RA_ddfGrids = null;
		}

		this.CALC_WITH_NBH = contManager.getNeighborhoodWeights() != null;
		if (CALC_WITH_NBH) {
			this.RA_nbhWeights = contManager.getNeighborhoodWeights().getReadAccess(this);
			this.RA_nbhSettings = contManager.getNeighborhoodSettings().getReadAccess(this);
			this.RA_nbhRegrRes = contManager.getNeighborhoodRegression().getReadAccess(this);
			this.WA_outNbhProb = ((ListProperty) contManager.getNeighborhoodProbabilities()
					.getProperty("Grids")).getWriteAccess(this);
		} else {
			this.RA_nbhWeights = null;
			this.RA_nbhSettings = null;
			this.RA_nbhRegrRes = null;
			this.WA_outNbhProb = null;
		}

		this.CALC_WITH_LSPA = contManager.getLSPAProbabilities() != null;
		if (CALC_WITH_LSPA)
			this.RA_lspaProb = ((ListProperty) contManager.getLSPAProbabilities()
					.getProperty("Grids")).getReadAccess(this);
		else
			this.RA_lspaProb = null;

		this.WA_outActLU = contManager.getActLUResult().getWriteAccess(this);
		this.WA_outActLUHist = contManager.getActLUHistory().getWriteAccess(this);
		this.WA_outLUProb = ((ListProperty) contManager.getLUProbabilities().getProperty("Grids"))
				.getWriteAccess(this);
		this.WA_outStepLU = ((ListProperty) contManager.getStepLUResults().getProperty("Grids"))
				.getWriteAccess(this);
		this.WA_outTotProb = contManager.getTotalProbabilities() != null ? ((ListProperty) contManager
				.getTotalProbabilities().getProperty("Grids")).getWriteAccess(this) : null;

		this.stepCount = contManager.getStepCount().getOneTimeReadAccess().getValueAsInt();
		this.dfCount = contManager.getStaticDrivingForces().getGridCount();

		this.demandTolType = contManager.getDemandToleranceType().getOneTimeReadAccess().getValueAsInt();
		// depending type of this, tolerances are as
		// percentages OR absolute values
		this.demandTolSingle = contManager.getSingleDemandTolerance().getOneTimeReadAccess().getValueAsFloat();
		this.demandTolAverage = contManager.getAverageDemandTolerance().getOneTimeReadAccess().getValueAsFloat();
		this.demandConv = contManager.getConversionFactor().getOneTimeReadAccess().getValueAsFloat();

		// calculate the dimension of the LUC Matrix
		this.luCount = conversionMatrix.getSize(0);

		// set the width, size and cellsize
		this.baseLU = (WritableGrid) RA_baseLU.getValue();
		this.areaWidth = baseLU.getWidth();
		this.areaHeight = baseLU.getHeight();
		this.areaMinX = baseLU.getMinX();
		this.areaMinY = baseLU.getMinY();
		this.areaMaxX = baseLU.getMinX() + areaWidth;
		this.areaMaxY = baseLU.getMinY() + areaHeight;
		// Area of one cell in demand units. Example: 100 x 100 map units with conversion factor
		// 10000 give 1 unit per cell.
		this.cellSize = (float) (baseLU.getCellWidth() * baseLU.getCellHeight()) / demandConv;

		this.baseLUHist = (WritableGrid) RA_baseLUHist.getValue();
		this.outActLU = (WritableGrid) WA_outActLU.getValue();
		this.outActLUHist = (WritableGrid) WA_outActLUHist.getValue();
		this.outStepLU = contManager.getStepLUResults();
		this.outIter = new float[luCount];

		// used temporary variables
		// - the luc-conversion-grid
		// NOTE: inputs are inverted (i.e. B --> A in Conversion-Grid
		// means A --> B in language of Allocation-algorithmn)
		this.luConv = new int[conversionMatrix.getSize(0)][conversionMatrix.getSize(1)];
		this.luConvDev = new int[conversionMatrix.getSize(0)][conversionMatrix.getSize(1)];
		for (int i = 0; i < luConv.length; i++)
			for (int j = 0; j < luConv[i].length; j++) {
				luConv[i][j] = RA_luConv.getValueAsInt(new int[] { i, j });
				luConvDev[i][j] = CALC_WITH_DEV ? RA_luConvDev.getValueAsInt(new int[] { i, j }) : 0;
			}

		// - the demands scenario
		this.luDemand = new float[contManager.getDemandScenario().getSize(0)][contManager.getDemandScenario().getSize(
				1)];
		for (int i = 0; i < luDemand.length; i++)
			for (int j = 0; j < luDemand[i].length; j++) {
				luDemand[i][j] = RA_luDemand.getValueAsFloat(new int[] { i, j });
			}

		// - the elasticity values
		this.luElas = new float[((ListPropertyReadAccess) RA_luElas).getCount()];
		for (int i = 0; i < luElas.length; i++) {
			luElas[i] = RA_luElas.getValueAsFloat(i);
		}

		// - the limitations grid
		this.areaRestr = (WritableGrid) RA_areaRestr.getValue();

		// - the sdf-grids
		this.sdfGrids = new WritableGrid[contManager.getStaticDrivingForces().getGridCount()];
		for (int i = 0; i < sdfGrids.length; i++)
			sdfGrids[i] = contManager.getStaticDrivingForces().getGrid(i);
		// -1 marks a driving force as static. Only forces listed as dynamic get a start index
		// below.
		this.ddfStartIdx = new int[dfCount];
		for (int i = 0; i < dfCount; i++)
			ddfStartIdx[i] = -1;

		// - the ddf-grids
		if (CALC_WITH_DDF) {
			ListPropertyReadAccess ddfList = (ListPropertyReadAccess) RA_ddfList;
			this.ddfCount = ddfList.getCount();
			this.ddfGrids = new WritableGrid[contManager.getDynamicDrivingForces().getGridCount()];
			for (int i = 0; i < ddfGrids.length; i++)
				ddfGrids[i] = contManager.getDynamicDrivingForces().getGrid(i);

			// For each dynamic force, the list holds the index of the static force it replaces.
			// The grids are split into equal consecutive blocks by integer division. Example: 10
			// grids and 2 forces start at 0 and 5; with 3 forces the starts are 0, 3 and 6.
			for (int i = 0; i < ddfCount; i++)
				// the n dynamic driving forces (timeseries) resolve to (m*n)
				// dynamic driving force grids
				ddfStartIdx[ddfList.getValueAsInt(i)] = i * ddfGrids.length / ddfCount;
		} else {
			this.ddfCount = 0;
			this.ddfGrids = null;
		}

		// - the regression results
		this.regrRes = new float[contManager.getRegressionResults().getSize(0)][contManager.getRegressionResults().getSize(
				1)];
		for (int i = 0; i < regrRes.length; i++)
			for (int j = 0; j < regrRes[i].length; j++) {
				regrRes[i][j] = RA_regrRes.getValueAsFloat(new int[] { i, j });
			}

		// - the lu type probability grids (create new grids if necessary...)
		MultiGrid outLUProbTemp = contManager.getLUProbabilities();
		// Missing probability grids are appended until there is one per type. Extra existing grids
		// are kept but not written.
		for (int lu = 0, addedLUCount = 0; outLUProbTemp.getGridCount() < luCount; lu++, addedLUCount++)
			outLUProbTemp.addGrid();
		this.outLUProb = new WritableGrid[luCount];
		for (int lu = 0; lu < luCount; lu++)
			this.outLUProb[lu] = outLUProbTemp.getGrid(lu);

		// - the objects for the neighborhood where required
		if (CALC_WITH_NBH) {
			// A window of size 2r+1 gives radius r: size 3 gives 1, size 5 gives 2. An even size 4
			// also gives 1, so its last row and column are never read.
			this.nbhRadiusX = (contManager.getNeighborhoodSettings().getSize(0) - 1) / 2;
			this.nbhRadiusY = (contManager.getNeighborhoodSettings().getSize(1) - 1) / 2;

			this.nbhWeights = new float[((ListPropertyReadAccess) RA_nbhWeights).getCount()];
			for (int i = 0; i < nbhWeights.length; i++) {
				nbhWeights[i] = RA_nbhWeights.getValueAsFloat(new int[] { i });
			}

			this.nbhSettings = new float[contManager.getNeighborhoodSettings().getSize(0)][contManager
					.getNeighborhoodSettings().getSize(1)][contManager.getNeighborhoodSettings().getSize(2)];
			for (int i = 0; i < nbhSettings.length; i++)
				for (int j = 0; j < nbhSettings[i].length; j++)
					for (int k = 0; k < nbhSettings[i][j].length; k++)
						nbhSettings[i][j][k] = RA_nbhSettings.getValueAsFloat(new int[] { i, j, k });

			this.nbhRegrRes = new float[contManager.getNeighborhoodRegression().getSize(0)][contManager
					.getNeighborhoodRegression().getSize(1)];
			for (int i = 0; i < nbhRegrRes.length; i++)
				for (int j = 0; j < nbhRegrRes[i].length; j++) {
					nbhRegrRes[i][j] = RA_nbhRegrRes.getValueAsFloat(new int[] { i, j });
				}

			// - the neighborhood grids (create new grids if necessary...)
			MultiGrid outNbhProbTemp = contManager.getNeighborhoodProbabilities();
			for (int lu = 0, addedNbhGrids = 0; outNbhProbTemp.getGridCount() < luCount; lu++, addedNbhGrids++)
				outNbhProbTemp.addGrid();
			this.outNbhProb = new WritableGrid[luCount];
			for (int lu = 0; lu < luCount; lu++)
				this.outNbhProb[lu] = outNbhProbTemp.getGrid(lu);
		} else {
			this.nbhRadiusX = 0;
			this.nbhRadiusY = 0;
			this.nbhWeights = null;
			this.nbhSettings = null;
			this.nbhRegrRes = null;
			this.outNbhProb = null;
		}

		// - now, if required convert the tolerance variable to relative ones
		if (demandTolType == TOLTYPE_PCT) {
			// Percent inputs become fractions (5 becomes 0.05). This happens before the GUI is
			// initialized below, so the sliders see fractions.
			demandTolSingle /= 100.0;
			demandTolAverage /= 100.0;
		}

		// - the iteration speeds (set for each iteration of a step)
		this.iterSpeed = new float[luCount];

		// - the base conditions for the covertype LU
		this.luCover = new float[luCount][stepCount + 1];
		this.totCover = 0;
		// luCover[][0] is the initial cover
		statusOut.print(this.CLUE_RES.getString("Model.InitCover") + ": ");
		for (int lu = 0; lu < luCount; lu++) {
			// The initial cover comes from column 0 of the demand table, not from counting the
			// base grid. totCover is its sum and is the reference for all relative deviations.
			this.luCover[lu][0] = luDemand[lu][0];
			totCover += luCover[lu][0];
			statusOut.print(luCover[lu][0] + "   ");
		}
		statusOut.println("   >> " + this.CLUE_RES.getString("Model.TotalCover") + " " + totCover);

		// - set initial lu to NoData for missing-detection in the first step and
		// reset this grid in total
		for (int y = outActLU.getMinY(); y < outActLU.getMinY() + outActLU.getHeight(); y++)
			for (int x = outActLU.getMinX(); x < outActLU.getMinX() + outActLU.getWidth(); x++)
				outActLU.setRasterSample(Float.NaN, x, y);
		// reset outStepLU in total
		while (outStepLU.getGridCount() > 0)
			outStepLU.removeGrid(0);
		// - the total probability grids (create new grids if necessary...)
		MultiGrid outTotProbTemp = contManager.getTotalProbabilities();
		// Total probability output is optional; without it, no scores are written.
		if (outTotProbTemp != null) {
			while (outTotProbTemp.getGridCount() < luCount)
				outTotProbTemp.addGrid();
			this.outTotProb = new WritableGrid[luCount];
			for (int lu = 0; lu < luCount; lu++)
				this.outTotProb[lu] = outTotProbTemp.getGrid(lu);
		} else
			this.outTotProb = null;

		// Init. LSPA stuff
		if (CALC_WITH_LSPA) {
			this.lspaProb = new WritableGrid[luCount];
			for (int lu = 0; lu < lspaProb.length; lu++)
				lspaProb[lu] = (WritableGrid) RA_lspaProb.getValue(new int[] { lu });

			this.lspaFact = new float[luCount];
			ListProperty lspaFactProp = contManager.getLSPAFactors();

			// Without factors, every LSPA value is weighted 1.
			if (lspaFactProp == null)
				Arrays.fill(lspaFact, 1f);
			else {
				ListPropertyReadAccess RA_lspaFact = lspaFactProp.getReadAccess(this);
				for (int lu = 0; lu < lspaFact.length; lu++) {
					lspaFact[lu] = RA_lspaFact.getValueAsFloat(lu);
				}
				RA_lspaFact.release();
			}

		} else {
			this.lspaProb = null;
			lspaFact = null;
		}

		// - Initialize model-specific GUI
		if (modelGUI != null)
			modelGUI.init(this);

		// IMPORTANT: initialize the map of all LUCC's inputs(!) into the model.
		// This guarantees proper floating point comparison (esp. NoData)
		LOG.info("Scanning for all LU-Values in the Base-Scenario and mapping to 0...");
		Set<Float> luccs = new HashSet<Float>();
		for (Integer y = 0; y < areaHeight; y++)
			for (Integer x = 0; x < areaWidth; x++) {
				float rasterSampleAsFloat = baseLU
						.getRasterSampleAsFloat(areaMinX + x, areaMinY + y);
				
				if (Float.isNaN(rasterSampleAsFloat))
					continue;

				luccs.add(rasterSampleAsFloat);
			}
		// Distinct base codes are sorted ascending and numbered from 0, e.g. codes 1, 3 and 7 map
		// to 0, 1 and 2. Type indices follow code order and must line up with the rows and columns
		// of the conversion matrix and the other per-type inputs.
		Object[] lmo = luccs.toArray();
		Arrays.sort(lmo);

		// put the NAN-value in
		luMap.put(Float.NaN, Float.NaN);
		luMapReverse.put(Float.NaN, Float.NaN);
		// .. and the sorted values in
		for (Integer lmoIdx = 0; lmoIdx < lmo.length; lmoIdx++) {
			luMap.put((Float) lmo[lmoIdx], new Float((float) lmoIdx));
			luMapReverse.put(new Float((float) lmoIdx), (Float) lmo[lmoIdx]);
		}

		LOG.info("========================================");
		LOG.info("MODEL INITIALISED (Log-Level " + LOG.getLevel() + ")");
	}

	public void performModelDispose() {
		// release grid access
		releaseAccess(RA_baseLU);
		releaseAccess(RA_baseLUHist);
		releaseAccess(RA_luConv);
		releaseAccess(RA_luConvDev);
		releaseAccess(RA_luElas);
		releaseAccess(RA_areaRestr);
		releaseAccess(RA_luDemand);
		releaseAccess(RA_sdfGrids);
		releaseAccess(RA_ddfList);
		releaseAccess(RA_ddfGrids);
		releaseAccess(RA_regrRes);
		releaseAccess(RA_nbhWeights);
		releaseAccess(RA_nbhSettings);
		releaseAccess(RA_nbhRegrRes);
		releaseAccess(RA_lspaProb);

		releaseAccess(WA_outActLU);
		releaseAccess(WA_outActLUHist);

		releaseAccess(WA_outLUProb);
		releaseAccess(WA_outNbhProb);
		releaseAccess(WA_outStepLU);
		releaseAccess(WA_outTotProb);

		LOG.info("MODEL DISPOSED");
		LOG.info("========================================");
	}

	public void performModelStep(int stepNo) {
		// define some useful local variables for this function only
		float actLUC = 0;
		int lu = 0, x = 0, y = 0;
		int iterNo = 0;
		// - type detailed stuff
		float baseProb = 0, nbhProb = 0, nbhFact = 0;
		float elas = 0, lspa = 0;
		float totalProb = 0;
		boolean[] alreadyLUCCFromType = new boolean[luCount];
		boolean[] alreadyLUCCToType = new boolean[luCount];
		int lastLU = 0;
		float lastLUC = 0;

		int bestLU = 0;
		float bestLUProb = 0;

		// get steplu Grid of last (base) lu or current lu
		if (stepNo > 2) {
			// unload older grids (n_stepLU.grid - 1) if required
			outStepLU.getGrid(stepNo - 3).unloadData();
		}
		// Step 1 starts from the base scenario. Step n starts from the result of step n-1, stored
		// at index n-2 of outStepLU, so grids older than that are unloaded. In the same way, step
		// 1 continues the base history grid and later steps continue the running history grid.
		WritableGrid lastLUGrid = stepNo == 1 ? baseLU : outStepLU.getGrid(stepNo - 2);

		// unpack the correct "historic land use"
		WritableGrid luHistGrid = stepNo == 1 ? baseLUHist : outActLUHist;

		// 1. Calculate Probabilities (non-Nb) and write out database
		calculateLUProbabilities(stepNo);

		// 1b. Calculate Neighborhoods and write the probabilities
		this.calulateNeighborhoodProbabilities(stepNo, lastLUGrid);

		// 2. Iterate until each demand is met within the tolerances
		statusOut.print(this.CLUE_RES.getString("Model.Step.Calc.Iter", Integer.valueOf(stepNo)));
		// Seeded from the clock at every step, so the random conversion deviations and iteration
		// steps differ from run to run.
		this.rand = new Random(System.currentTimeMillis());
		// The demand check runs before every allocation pass, including the first. At that point
		// luCover for this step is still all zero, so with iterNo 1 it seeds the iteration
		// variables near 0.5 before any cell is allocated. When the loop ends, iterNo is one more
		// than the number of passes run.
		for (iterNo = 1; !checkDemandCompliedAndCalculateIterVar(stepNo, iterNo); iterNo++) {
			fireModelEvent(new ModelIterationStepStartedEvent(this, stepNo, iterNo));
			if (this.modelGUI != null)
				this.modelGUI.setIterationNumber(String.valueOf(stepNo) + "/" + String.valueOf(iterNo));

			// initialize outstep-grid and find max probabilities and
			// iteration variables
			for (lu = 0; lu < luCount; lu++) {
				alreadyLUCCFromType[lu] = false;
				alreadyLUCCToType[lu] = false;
				// Cover is recounted from zero in every pass. iterSpeed is also reset each pass:
				// 0.01 for types whose demand is below 5% of totCover, else 0.05. A smaller speed
				// gives larger changes of the iteration variable per unit of deviation. Example:
				// demand 30 of totCover 1000 is 3%, so 0.01.
				this.luCover[lu][stepNo] = 0;

				// Extradelay land conversion for LU's with very small cover
				if (luDemand[lu][stepNo] / totCover < .05f)
					iterSpeed[lu] = 0.01f;
				else
					iterSpeed[lu] = 0.05f;
			}

			// start land use allocation and optimization
			for (y = areaMinY; y < areaMaxY; y++)
				for (x = areaMinX; x < areaMaxX; x++) {
					// BREAK POINT for cancellations of time-costly operations
					checkBreakingCommands();

					// skip the features without any relevant data
					if (this.checkNoData(x, y, areaRestr) || this.checkNoData(x, y, baseLU))
						continue;

					// Calculate actual history
					if (iterNo == 1)
						outActLUHist.setRasterSample(
								luHistGrid.getRasterSampleAsFloat(x, y) + 1,
								x, y);

					// look for best luc, start with the last lu of this
					// pixel, loop all lu's including lu=lastLU
					lastLU = luMap.get(new Float(lastLUGrid.getRasterSampleAsInt(x, y))).intValue();
					// The code is read as an int and mapped to a 0-based type index through luMap.
					// Every value in lastLUGrid must therefore be an integral code found in the
					// base scenario.
					bestLU = lastLU;
					// Starting from a score of 0, a cell keeps its last type unless an allowed
					// type scores above 0. The strict comparison below keeps the earlier candidate
					// on ties.
					bestLUProb = 0f;
					if (checkLUCCGeneralAllowed(x, y, stepNo, lastLU, alreadyLUCCToType[lastLU])) {
						for (lu = 0; lu < luCount; lu++) {
							if (checkLUCCAllowed(x, y, stepNo, lastLU, lu, alreadyLUCCFromType[lu])) {
								baseProb = outLUProb[lu].getRasterSampleAsFloat(x,
										y);
								nbhProb = !CALC_WITH_NBH ? 0 : outNbhProb[lu].getRasterSampleAsFloat(x, y);
								nbhFact = !CALC_WITH_NBH ? 0 : nbhWeights[lu];
								// An elasticity below 1 is a bonus only for keeping the current
								// type. Elasticity 1 adds nothing here, because the conversion
								// checks handle it. Example: elasticity 0.6 adds 0.6 to staying.
								elas = lu == lastLU && luElas[lu] < 1f ? luElas[lu] : 0;
								lspa = !CALC_WITH_LSPA ? 0 : lspaProb[lu].getRasterSampleAsFloat(x, y) * lspaFact[lu];
								// The score blends the regression and neighbourhood probabilities
								// by the neighbourhood weight, adds the stay bonus and the
								// weighted LSPA value, and subtracts the type's iteration
								// variable. Example: base 0.6, neighbourhood 0.8 with weight 0.25,
								// no bonus, LSPA 0.1 and iteration variable 0.5 give 0.45 + 0.2 +
								// 0.1 - 0.5 = 0.25.
								totalProb = baseProb * (1 - nbhFact) + nbhProb * nbhFact + elas + lspa - outIter[lu];
								// Only allowed targets get a score written; other types keep their
								// earlier values in the output grid.
								if (this.outTotProb != null)
									outTotProb[lu].setRasterSample(totalProb, x, y);
								if (totalProb > bestLUProb) {
									bestLU = lu;
									bestLUProb = totalProb;
								}// check iterated best LU
							} // checkLUCCAllowed (lastLU --> lu)
						}// for lu=alle (das naechstbeste usw)
					}// general conversion-check
					
					if (bestLU != lastLU) {
						alreadyLUCCFromType[lastLU] = true;
						alreadyLUCCToType[bestLU] = true;					
					}
					
					outActLU.setRasterSample(
							luMapReverse.get((float) bestLU),
							x, y);
					// Every cell not skipped above adds one cell area to the type it ends with.
					// Restricted cells count too, since they keep their last type.
					this.luCover[bestLU][stepNo] += this.cellSize;
				}// for x=1:N
			fireModelEvent(new ModelIterationStepFinishedEvent(this, stepNo, iterNo));
		}// while errors
		statusOut.println(this.CLUE_RES.getString("Model.Step.Calc.Iter.done", Integer.valueOf(iterNo)));

		// write the new land use of this step and reset the history of
		// changed cells
		if (this.outStepLU.getGridCount() <= stepNo - 1)
			this.outStepLU.addGrid();

		// outStepLU is emptied in performModelInit, so each step appends exactly one grid, at
		// index stepNo-1.
		WritableGrid outStepLUGrid = outStepLU.getGrid(stepNo - 1);
		for (y = areaMinY; y < areaMaxY; y++) {
			for (x = areaMinX; x < areaMaxX; x++) {
				// BREAK POINT for cancellations of time-costly operations
				checkBreakingCommands();

				// Both values are mapped to indices. NoData maps to NaN, and NaN != NaN is true,
				// so NoData cells also get history 0. Elsewhere, history is reset only where the
				// type changed in this step.
				lastLUC = luMap.get(lastLUGrid.getRasterSampleAsFloat(x, y)).floatValue();
				actLUC = luMap.get(outActLU.getRasterSampleAsFloat(x, y)).floatValue();
				// check and update temporal luc
				if (actLUC != lastLUC)
					outActLUHist.setRasterSample(0f, x, y);
				// write LU cell
				outStepLUGrid.setRasterSample(luMapReverse.get(actLUC), x, y);
			}// for x cols
		}// for y rows
	}

	/** Returns the model-specific GUI. */
	public Component getModelSpecificGUI() {
		return modelGUI;
	}

	/**
	 * Checks, whether the given grids indicates "No Data" for the given place
	 */
	protected static boolean checkNoData(int x, int y, WritableGrid grid) {
		// NaN is the NoData marker in all grids.
		return Float.isNaN(grid.getRasterSampleAsFloat(x, y));
	}

	/**
	 * Calculates the probability of each land use type for each unrestricted
	 * cell from the driving forces and the regression results. After the first
	 * step this is only done if dynamic driving forces are used.
	 */
	protected void calculateLUProbabilities(int stepNo) {
		// skip if no DDF's are used
		if (ddfCount == 0 && stepNo > 1)
			return;

		statusOut.print(this.CLUE_RES.getString("Model.Step.Calc.LUCProb", Integer.valueOf(stepNo)));
		int x = 0, y = 0;
		int lu = 0;
		int df = 0;
		float betaSum = 0;
		float expBetaSum = 0;
		float prob = 0;

		// For each row
		for (y = areaMinY; y < areaMaxY; y++)
			for (x = areaMinX; x < areaMaxX; x++) {
				// NoData and restricted cells are skipped, so their probability values are left as
				// they were.
				if (checkNoData(x, y, baseLU)
						|| areaRestr.getRasterSampleAsFloat(x, y) != 0)
					continue;

				for (lu = 0; lu < luCount; lu++) {
					betaSum = 0;
					// for each static driving force time the regression results
					// associated LUC'
					for (df = 0; df < dfCount; df++) {
						checkBreakingCommands(); // time-costly, but necessary!

						WritableGrid dfGrid = null;

						// is the df a dynamic one (LUC-dependent) ?
						if (ddfStartIdx[df] >= 0) {
							// a dynamic driving force has one grid per step
							int ddfIdx = ddfStartIdx[df] + stepNo - 1;
							// Each dynamic force has one grid per step, starting at its start
							// index. Example: start 5 at step 3 reads grid 7.
							dfGrid = ddfGrids[ddfIdx];
						} else
							dfGrid = sdfGrids[df];

						// the intercept value must be added first
						if (df == 0)
							betaSum = regrRes[0][lu];

						// add to beta sum
						betaSum += regrRes[df + 1][lu]
								* dfGrid.getRasterSampleAsFloat(x, y);
					} // loop all driving forces

					// calc the probability p_demand
					expBetaSum = (float) Math.exp(betaSum);
					// Logistic transform of the linear predictor. Row 0 of regrRes is the
					// intercept and row df+1 the coefficient of driving force df. Example: betaSum
					// 0 gives 0.5, betaSum 2 gives about 0.881.
					prob = expBetaSum / (1 + expBetaSum);
					outLUProb[lu].setRasterSample(prob, x, y);
				}// for luTypes
			}// for cols

		// unload the dynamic driving force grids of this step
		for (df = 0; df < dfCount; df++) {
			// Each dynamic grid is read only in its own step, so it is unloaded afterwards. Static
			// grids stay loaded.
			WritableGrid grid = null;

			// is the df a dynamic one (LUC-dependent) ?
			if (ddfStartIdx[df] >= 0) {
				int ddfIdx = ddfStartIdx[df] + stepNo - 1;
				grid = ddfGrids[ddfIdx];
			}
			if (grid != null)
				grid.unloadData();
		}

		statusOut.println(this.CLUE_RES.getString("Model.Step.Calc.done"));
	}

	/**
	 * Predicts the neighboorhood probability grids for the actual step
	 * 
	 * @param stepNo
	 * @param luGrid
	 */
	protected void calulateNeighborhoodProbabilities(int stepNo, WritableGrid luGrid) {
		if (!CALC_WITH_NBH)
			return;

		statusOut.print(CLUE_RES.getString("Model.Step.Calc.NbhProb", Integer.valueOf(stepNo)));
		int x = 0;
		int y = 0;
		int lu = 0;
		int i = 0;
		int dx = 0, dy = 0;
		int totCellCount = 0;
		float[] luCellCount = new float[luCount];
		float betaSum = 0;
		float beta = 0;
		float nbhFact = 0;
		float expBetaSum = 0;
		float lucc = 0;
		float setting = 0;

		// For each row
		for (y = areaMinY; y < areaMaxY; y++)
			for (x = areaMinX; x < areaMaxX; x++) {
				if (this.checkNoData(x, y, baseLU)
						|| areaRestr.getRasterSampleAsFloat(x, y) != 0)
					continue;

				for (lu = 0; lu < luCount; lu++) {
					// BREAK POINT for cancellations of time-costly operations
					checkBreakingCommands();

					// reset count array
					totCellCount = 0;

					// TODO too slow!!
					for (i = 0; i < luCount; i++)
						luCellCount[i] = 0f;

					// Cell count each lucc
					for (dy = -nbhRadiusY; dy <= nbhRadiusY; dy++) {
						// Neighbours outside the area are skipped, so border cells count fewer
						// neighbours.
						if (areaMinY <= y + dy && y + dy < areaMaxY)
							for (dx = -nbhRadiusX; dx <= nbhRadiusX; dx++) {
								if (areaMinX <= x + dx && x + dx < areaMaxX) {
									lucc = luGrid.getRasterSampleAsFloat(x + dx, y + dy);
									// if not null..
									if (!Float.isNaN(lucc)) {
										lucc = luMap.get(lucc).floatValue();
										// Settings are indexed by x offset, y offset, then the
										// target type. Neighbours whose setting for this type is 0
										// are not counted at all.
										setting = this.nbhSettings[dx
												+ nbhRadiusX][dy + nbhRadiusY][lu];
										if (setting != 0) {
											totCellCount++;
											luCellCount[(int) lucc] += setting;
										}
									}// if lucc not NoData/NaN
								}// ifx within bounds
							}// for dx
					}// for dy

					// create results
					betaSum = nbhRegrRes[0][lu];
					for (i = 0; i < luCount; i++) {
						beta = nbhRegrRes[i + 1][lu];
						// Enrichment of type i around the cell: its share among the counted
						// neighbours divided by its share of the total cover at the end of the
						// previous step. Example: with all settings 1, 4 of 8 counted cells of a
						// type covering 200 of 1000 give (4/8) / 0.2 = 2.5. luCover[i][0] is the
						// initial cover. A type without cover in the previous step adds nothing.
						nbhFact = luCover[i][stepNo - 1] == 0 ? 0
								: (luCellCount[i] / totCellCount) / (luCover[i][stepNo - 1] / totCover);
						betaSum += beta * nbhFact;
					}

					// set the result
					expBetaSum = (float) Math.exp(betaSum);
					outNbhProb[lu].setRasterSample(expBetaSum / (1 + expBetaSum), x, y);
				}// for lus
			}// for x
		statusOut.println(this.CLUE_RES.getString("Model.Step.Calc.done"));
	}

	/**
	 * checks, if each conversion in a cell isn't violating any general rule
	 */
	protected boolean checkLUCCGeneralAllowed(int x, int y, int stepNo, int lastLU, boolean alreadyLUCCToActualType) {

		// - no conversion within restricted areas
		if (areaRestr.getRasterSampleAsFloat(x, y) != 0)
			return false;

		// - no conversion of a type with elasticity 1 whose demand doesn't decrease
		if (luElas[lastLU] == 1 && luDemand[lastLU][stepNo] >= luDemand[lastLU][stepNo - 1])
			return false;

		return true;
	}

	/**
	 * Checks, if the conversion of the actual cell is allowed (lastLU --> newLU)
	 */
	protected boolean checkLUCCAllowed(int x, int y, int stepNo, int lastLU, int newLU, boolean alreadyLUCCFromNewType) {
		// - no conversion to a type with elasticity 1 whose demand doesn't
		// exceed its previous cover

		if (lastLU != newLU && luElas[newLU] == 1 && luDemand[newLU][stepNo] <= luCover[newLU][stepNo - 1])
			return false;

		// Check the LUC types' and cahnce's conversion matrices
		// ATTENTION: matrix inputs are inverted!!
		// (i.e. B --> A in Conversion-Grid means A --> B in language of
		// Allocation-algorithmn)
		int conv = luConv[newLU][lastLU];
		// Before this, a type with elasticity 1 can only be gained when its demand exceeds its
		// cover at the end of the previous step. Here, a code of 1 always allows the conversion
		// and 0 never does.
		if (conv == 1)
			return true;
		else if (conv == 0)
			return false;
		// ELSE: account for deviations
		else {
			// random deviation within [-convDev, convDev]
			int convDev = Math.abs(luConvDev[newLU][lastLU]);
			// Draws a whole number in [-convDev, convDev]. For convDev 2, nextInt(5) yields 0..4,
			// minus 2. The sign of the matrix entry is ignored.
			if (convDev > 0)
				convDev = rand.nextInt((2 * convDev + 1)) - convDev;

			// conversion only after a minimum time with the same land use
			if (conv > 100)
			{
				// Codes above 100 require a minimum history of conv - 101 steps, shifted by the
				// random deviation. Example: conv 105 with deviation -1 needs a history of at
				// least 3.
				int minLUHist = conv - 101 + convDev;

				// check the history condition
				int luHist = outActLUHist.getRasterSampleAsInt(x, y);
				// luHist counts the steps a cell has kept its type. It is raised by 1 in the first
				// pass of each step, so it already includes the current step. It is set to 0 after
				// the step if the type changed.
				if (luHist >= minLUHist)
					return true;
				return false;
			}
			// conversion only up to a maximum time with the same land use
			else if (conv < -100) {
				// Codes below -100 allow conversion only up to a history of -conv - 101 steps.
				// Example: conv -103 with no deviation allows histories 0 to 2.
				int maxLUHist = -conv - 101 + convDev;

				// check the history condition
				int luHist = outActLUHist.getRasterSampleAsInt(x, y);
				if (luHist <= maxLUHist)
					return true;
				return false;
			}

			else {
				// TODO handle other states
				return true;
			}
		}
	}

	/**
	 * Checks, if the single and the average demand deviations are within the
	 * tolerance. Additionally changes the value of the iterator variable for the
	 * following check.The iterorVariable outIter[lu]/iterSpeed[lu] basically
	 * summs up the division of each lu deviation by the totalCover devided by the
	 * time the LU type requires to be predicted to the demand
	 */
	protected boolean checkDemandCompliedAndCalculateIterVar(int stepNo, int iterNo) {
		// First: Calc deviations and check tolerances
		boolean updateEnabled = this.modelGUI != null && this.modelGUI.isDeviationUpdateEnabled();
		boolean demandComplied = true;
		// LU type demands dependent
		float demand;
		float[] singleDevAbs = new float[luCount];
		float[] singleDevPct = new float[luCount];
		float averageDevAbs = 0;
		float averageDevPct = 0;
		float totalDevAbs = 0;
		float totalDevPct = 0;
		float singleDev = 0;
		float randomValue = 0;
		float iter = 0;

		for (int lu = 0; lu < luCount; lu++) {
			// demand dependent
			demand = luDemand[lu][stepNo];
			// calc absolute and percentage single deviation
			singleDevAbs[lu] = luCover[lu][stepNo] - demand;
			// With zero demand, any allocated cover counts as a 100% deviation and no cover as 0%.
			if (demand == 0)
				singleDevPct[lu] = luCover[lu][stepNo] == 0 ? 0 : 1;
			else
				singleDevPct[lu] = singleDevAbs[lu] / demand;
			// choose between demand relative and absolute deviation
			singleDev = demandTolType == TOLTYPE_PCT ? singleDevPct[lu] : singleDevAbs[lu];

			// Update GUI
			if (updateEnabled) {
				this.modelGUI.setDeviation(lu, singleDev);
				this.modelGUI.setIterationVariable(lu, outIter[lu]);
			}

			if (Math.abs(singleDev) > demandTolSingle)
				demandComplied = false;

			// calculate the absolute deviation sum
			totalDevAbs += Math.abs(singleDevAbs[lu]);
		}

		// Calculate the total deviation
		totalDevPct = totalDevAbs / totCover;

		// Update GUI
		if (updateEnabled)
			this.modelGUI.setDeviation(luCount, demandTolType == TOLTYPE_PCT ? totalDevPct : totalDevAbs);

		// Calculate the average deviation
		averageDevAbs = totalDevAbs / luCount;
		// The average percentage is relative to totCover, not to the average demand. Example:
		// deviations 10, 20 and 30 with totCover 1000 give total 60 and average 20, i.e. 2%.
		averageDevPct = averageDevAbs / totCover;
		float avgDev = demandTolType == TOLTYPE_PCT ? averageDevPct : averageDevAbs;

		// Update GUI
		if (updateEnabled)
			this.modelGUI.setDeviation(luCount + 1, avgDev);

		if (Math.abs(avgDev) > demandTolAverage)
			demandComplied = false;

		// Now, change the value of the iterator variable before next check
		// start with a random deviation around .5
		for (int lu = 0; lu < luCount; lu++) {
			// A value in [-0.005, 0.005), used only to jitter the restart at 0.5.
			randomValue = (rand.nextFloat() - 0.5f) / 100f;
			iter = outIter[lu];
			if (iterNo == 1)
				// RESET FOR EACH STEP
				iter = 0.5f + randomValue;
			else {
				// and increase/decrease proportional to positive/negative normalized
				// divergence
				iterSpeed[lu] += 0.00005;
				// A type with more cover than demand (positive deviation) raises its iteration
				// variable, which lowers its score in the next pass. A type short of demand lowers
				// it. The step is divided by a random factor from 1 to 101. Example: deviation +50
				// with totCover 1000, iterSpeed 0.05005 and factor 10 adds 0.05 / 0.5005, about
				// 0.1.
				iter += singleDevAbs[lu] / totCover
						/ (iterSpeed[lu] * (rand.nextInt(101) + 1));

				// Clamps: above 2 the variable restarts at 0.5, and a magnitude below 0.001
				// becomes 0.01 with the same sign. An exact 0 stays 0, since Math.signum(0) is 0.
				// Anything below -0.5 becomes -0.4.
				if (iter > 2)
					iter = .5f;
				// keep the iteration variable away from 0
				if (Math.abs(iter) < .001)
					iter = .01f * Math.signum(iter);
				if (iter < -.5f)
					iter = -.4f;
			}
			outIter[lu] = iter;
		}
		return demandComplied;
	}
}
