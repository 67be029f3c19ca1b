/*
 * Moves units kept in three side lists, pushes overlapping units apart, and finds and applies
 * hits, all on one tick. tick runs three passes in order. moveUnits advances each unit's motion
 * and clamps it to the bounds. applyContacts pushes overlapping kind-0 boxes apart. planMoves
 * records overlaps of each unit's kind-1 boxes and then calls applyHit and onHitTaken. All state
 * is static: positions live in the int arrays returned by getState, in fixed point with 8
 * fractional bits, and boxes, scratchRect and tmpBox are scratch buffers that every pass reuses.
 */
package unnamed;

public final class MoveSystem {

	/**
	 * Up to 50 units for each of 3 sides; unitCounts[side] is the number of filled leading slots,
	 * which removeUnit keeps contiguous.
	 */
	private static Interactable[][] units = null;
	private static int[] unitCounts = null;

	/**
	 * Static loop cursors shared by the three passes; each pass resets them before use.
	 */
	private static int unitIndex = -1;
	private static int sideIndex = 0;

	// Hit boxes, 5 ints each: bottom, left, right, top, extra
	private static int[] boxes = null;
	/**
	 * The unit under test writes its box at boxBase and the neighbor writes at boxBase + 5;
	 * savedBase keeps the unit's slot, which classifyOverlap and computeSeparation read
	 * implicitly.
	 */
	private static int boxBase = 0;
	private static int savedBase = 0;

	// Unit state: 0 x, 1 y, 2 delay, 3 duration, 4 elapsed, 5 dx, 6 dy, 7 curve, 8 start x, 9 start y, 10 edge flags
	private static int[] state = null;
	/**
	 * otherFlags and neighborState both end up as the getState array of the unit being compared
	 * against.
	 */
	private static int[] otherFlags = null;
	private static int[] neighborState = null;

	private static int[] motionBuf = null;
	private static int[] scratchRect = null;
	private static int[] tmpBox = null;

	/**
	 * Bounds use the same fixed point as positions: setBounds shifts its inputs left by 8, so an
	 * input of 10 becomes 2560.
	 */
	public static int yMax = 0;
	private static int yMin = 0;
	public static int xMin = 0;
	public static int xMax = 0;

	private static int pairCount = 0;
	/**
	 * Holds the pairLog offset of the last recorded pair whose hit info word 4 has bit 0x200, or
	 * -1 if there is none.
	 */
	private static int deferredIndex = -1;
	// 16 ints per pair: hit info (8), rect (4), attacker side/index, target side/index
	private static int[] pairLog = new int[800];

	public static void setBounds(int minXIn, int unusedIn, int minYIn, int maxXIn)
	{
		// yMax is set to 0 here whatever the arguments are.
		xMin = minXIn << 8;
		yMax = 0;
		yMin = minYIn << 8;
		xMax = maxXIn << 8;
	}
	public static void init()
	{
		// init must run before tick or addUnit, because those methods index these arrays; boxes
		// holds four 5-int boxes.
		units = new Interactable[3][50];
		boxes = new int[20];
		motionBuf = new int[20];
		scratchRect = new int[4];
		unitCounts = new int[3];
		tmpBox = new int[8];
		sideIndex = 0;
		return;
	}
	public static void tick()
	{
		// Order matters: contacts are resolved on positions already advanced this tick, and hits
		// are found on the pushed positions.
		moveUnits();
		applyContacts();
		planMoves();
		return;
	}
	public static void planMoves()
	{
		deferredIndex = -1;
		sideIndex = 0;
		while (sideIndex < 3) {
			unitIndex = 0;
			while (unitIndex < unitCounts[sideIndex]) {
				// hit is reset for each kind-1 box, so each box records at most one pair: the
				// first overlapping neighbor box in scan order.
				for (int k = 0; k < units[sideIndex][unitIndex].boxCount(1); k++) {
					if (units[sideIndex][unitIndex].nextBox(1, boxes, boxBase)) {
						savedBase = boxBase;
						boxBase += 5;
						int hit = 0;
						// Unlike applyContacts, every other side is scanned, lower or higher, but
						// never the unit's own side.
						for (int side = 0; side < 3; side++) {
							if (side != sideIndex) {
								for (int idx = 0; idx < unitCounts[side]; idx++) {
									neighborState = units[side][idx].getState();
									for (int m = 0; m < units[side][idx].boxCount(0); m++) {
										if (units[side][idx].nextBox(0, boxes, boxBase))
											if (classifyOverlap(boxes[boxBase + 1], boxes[boxBase + 3], boxes[boxBase + 2],
													boxes[boxBase]) != 0) {
												// On overlap, tmpBox gets the scanning unit's hit
												// info and scratchRect gets the overlap region;
												// recordPair stores the overlapped unit in entries
												// 12-13 and the scanning unit in 14-15.
												units[sideIndex][unitIndex].getHitInfo(tmpBox);
												computeSeparation(boxes[boxBase + 1], boxes[boxBase + 3],
														boxes[boxBase + 2], boxes[boxBase], scratchRect);
												if (hit == 0) {
													recordPair(tmpBox, scratchRect, side, idx, sideIndex, unitIndex);
													hit = 1;
												}
											}
									}
									for (int m = 0; m < units[side][idx].boxCount(1); m++) {
										if (units[side][idx].nextBox(1, boxes, boxBase))
											if (classifyOverlap(boxes[boxBase + 1], boxes[boxBase + 3], boxes[boxBase + 2],
													boxes[boxBase]) != 0) {
												units[sideIndex][unitIndex].getHitInfo(tmpBox);
												computeSeparation(boxes[boxBase + 1], boxes[boxBase + 3],
														boxes[boxBase + 2], boxes[boxBase], scratchRect);
												if (hit == 0) {
													recordPair(tmpBox, scratchRect, side, idx, sideIndex, unitIndex);
													hit = 1;
												}
											}
									}
								}
							}
						}
						// Restores boxBase so the unit's next box reuses the same slot.
						boxBase -= 5;
					}
				}
				unitIndex++;
			}
			sideIndex++;
		}
		// With no flagged pair, every record is applied in order: the overlapped unit's applyHit
		// receives the scanning unit with the copied hit info and rect, then the scanning unit's
		// onHitTaken runs.
		if (deferredIndex == -1) {
			for (int k = 0; k < pairCount; k += 16) {
				tmpBox[0] = pairLog[k];
				tmpBox[1] = pairLog[k + 1];
				tmpBox[2] = pairLog[k + 2];
				tmpBox[3] = pairLog[k + 3];
				tmpBox[4] = pairLog[k + 4];
				tmpBox[5] = pairLog[k + 5];
				tmpBox[6] = pairLog[k + 6];
				tmpBox[7] = pairLog[k + 7];
				scratchRect[0] = pairLog[k + 8];
				scratchRect[1] = pairLog[k + 9];
				scratchRect[2] = pairLog[k + 10];
				scratchRect[3] = pairLog[k + 11];
				MoveSystem.units[pairLog[k + 12]][pairLog[k + 13]].applyHit(MoveSystem.units[pairLog[k + 14]][pairLog[k + 15]],
						tmpBox, scratchRect);
				MoveSystem.units[pairLog[k + 14]][pairLog[k + 15]].onHitTaken();
			}
			pairCount = 0;
			return;
		} else {
			// With a flagged pair, only that one record is applied, and resetting pairCount
			// discards all the others.
			tmpBox[0] = pairLog[deferredIndex];
			tmpBox[1] = pairLog[deferredIndex + 1];
			tmpBox[2] = pairLog[deferredIndex + 2];
			tmpBox[3] = pairLog[deferredIndex + 3];
			tmpBox[4] = pairLog[deferredIndex + 4];
			tmpBox[5] = pairLog[deferredIndex + 5];
			tmpBox[6] = pairLog[deferredIndex + 6];
			tmpBox[7] = pairLog[deferredIndex + 7];
			scratchRect[0] = pairLog[deferredIndex + 8];
			scratchRect[1] = pairLog[deferredIndex + 9];
			scratchRect[2] = pairLog[deferredIndex + 10];
			scratchRect[3] = pairLog[deferredIndex + 11];
			MoveSystem.units[pairLog[deferredIndex + 12]][pairLog[deferredIndex + 13]].applyHit(
					MoveSystem.units[pairLog[deferredIndex + 14]][pairLog[deferredIndex + 15]], tmpBox, scratchRect);
			MoveSystem.units[pairLog[deferredIndex + 14]][pairLog[deferredIndex + 15]].onHitTaken();
			pairCount = 0;
			return;
		}
	}
	public static void applyContacts()
	{
		// If any unit with a state is suspended, the whole contact pass is skipped for this tick.
		sideIndex = 0;
		while (sideIndex < 3) {
			for (unitIndex = 0; unitIndex < unitCounts[sideIndex]; unitIndex++) {
				if ((state = units[sideIndex][unitIndex].getState()) != null)
					if (units[sideIndex][unitIndex].isSuspended())
						return;
			}
			sideIndex++;
		}
		sideIndex = 0;
		while (sideIndex < 3) {
			for (unitIndex = 0; unitIndex < unitCounts[sideIndex]; unitIndex++) {
				if ((state = units[sideIndex][unitIndex].getState()) != null)
					if (!units[sideIndex][unitIndex].isSuspended()) {
						for (int k = 0; k < units[sideIndex][unitIndex].boxCount(0); k++) {
							if (units[sideIndex][unitIndex].nextBox(0, boxes, boxBase)) {
								savedBase = boxBase;
								boxBase += 5;
								int[] scratchRect = MoveSystem.scratchRect;
								int hit = 0;
								// Only higher-numbered sides are scanned, so each cross-side pair
								// is handled once and units on the same side never push each
								// other.
								for (int side = sideIndex + 1; side < 3; side++) {
									for (int idx = 0; idx < unitCounts[side]; idx++) {
										neighborState = units[side][idx].getState();
										for (int m = 0; m < units[side][idx].boxCount(0); m++) {
											if (units[side][idx].nextBox(0, boxes, boxBase)) {
												int kind = classifyOverlap(boxes[boxBase + 1], boxes[boxBase + 3],
														boxes[boxBase + 2], boxes[boxBase]);
												int pushed = 0;
												// Here scratchRect holds pushes rather than a
												// region: [0] and [1] move the current unit, [2] and
												// [3] move the neighbor, in whole units before the
												// shift by 8.
												scratchRect[0] = 0;
												scratchRect[1] = 0;
												scratchRect[2] = 0;
												scratchRect[3] = 0;
												otherFlags = units[side][idx].getState();
												switch (kind) {
													case 1: {
														// Example: saved box right edge 30 and neighbor left
														// edge 25 give 25 - 30 - 1 = -6, which moves the
														// current unit one past the neighbor's left edge.
														scratchRect[0] = boxes[boxBase + 1] - boxes[savedBase + 2] - 1;
														// (flags ^ 1) == 1 holds only when the neighbor's
														// state[10] is exactly 0.
														if ((otherFlags[10] ^ 1) == 1)
															scratchRect[1] = boxes[boxBase] - boxes[savedBase + 3];
														pushed = 1;
														break;
													}
													case 2: {
														scratchRect[0] = boxes[boxBase + 2] - boxes[savedBase + 1] + 1;
														if ((otherFlags[10] ^ 1) == 1)
															scratchRect[1] = boxes[boxBase] - boxes[savedBase + 3];
														pushed = 1;
														break;
													}
													case 3: {
														// moveUnits seeds bits 4 and 8 and clears them when
														// the unit sits on xMin or xMax. With both bits set,
														// the overlap is halved between the two units, with
														// one extra unit each way. With one bit set, the
														// whole push goes to a single unit.
														if ((otherFlags[10] & 4) == 4 && (otherFlags[10] & 8) == 8) {
															scratchRect[0] = (boxes[boxBase + 1] - boxes[savedBase + 2]
																	>> 1) - 1;
															scratchRect[2] = (boxes[savedBase + 2] - boxes[boxBase + 1]
																	>> 1) + 1;
														} else if ((otherFlags[10] & 4) == 4)
															scratchRect[0] = boxes[boxBase + 1] - boxes[savedBase + 2]
																	- 1;
														else if ((otherFlags[10] & 8) == 8)
															scratchRect[2] = boxes[savedBase + 2] - boxes[boxBase + 1]
																	+ 1;
														pushed = 1;
														break;
													}
													case 4: {
														if ((otherFlags[10] & 8) == 8 && (otherFlags[10] & 4) == 4) {
															scratchRect[0] = (boxes[boxBase + 2] - boxes[savedBase + 1]
																	>> 1) + 1;
															scratchRect[2] = (boxes[savedBase + 1] - boxes[boxBase + 2]
																	>> 1) - 1;
														} else if ((otherFlags[10] & 8) == 8)
															scratchRect[0] = boxes[boxBase + 2] - boxes[savedBase + 1]
																	+ 1;
														else if ((otherFlags[10] & 4) == 4)
															scratchRect[2] = boxes[savedBase + 1] - boxes[boxBase + 2]
																	- 1;
														pushed = 1;
														break;
													}
													case 5: {
														// Cases 5 and 6 move only the neighbor.
														scratchRect[2] = boxes[savedBase + 2] - boxes[boxBase + 1] + 1;
														if ((otherFlags[10] ^ 1) == 1)
															scratchRect[3] = boxes[savedBase] - boxes[boxBase + 3];
														pushed = 1;
														break;
													}
													case 6: {
														scratchRect[2] = boxes[savedBase + 1] - boxes[boxBase + 2] - 1;
														if ((otherFlags[10] ^ 1) == 1)
															scratchRect[3] = boxes[savedBase] - boxes[boxBase + 3];
														pushed = 1;
														break;
													}
													default:
														break;
												}
												if (pushed != 0) {
													// Moving the start point along with the position
													// keeps an active motion running from the pushed
													// spot instead of snapping back.
													state[0] += scratchRect[0] << 8;
													state[1] += scratchRect[1] << 8;
													if (state[7] != 0) {
														state[8] += scratchRect[0] << 8;
														state[9] += scratchRect[1] << 8;
													}
													if (neighborState[7] != 0) {
														neighborState[8] += scratchRect[2] << 8;
														neighborState[9] += scratchRect[3] << 8;
													}
													// The current unit gets onEdgeHit with 8, 1, 2 or 4
													// for yMax, yMin, xMin or xMax; the neighbor below
													// is clamped with no callback.
													if (state[1] > yMax) {
														units[sideIndex][unitIndex].onEdgeHit(8);
														state[1] = yMax;
													} else if (state[1] < yMin) {
														units[sideIndex][unitIndex].onEdgeHit(1);
														state[1] = yMin;
													}
													if (state[0] < xMin) {
														units[sideIndex][unitIndex].onEdgeHit(2);
														state[0] = xMin;
													} else if (state[0] > xMax) {
														units[sideIndex][unitIndex].onEdgeHit(4);
														state[0] = xMax;
													}
													neighborState[0] += scratchRect[2] << 8;
													neighborState[1] += scratchRect[3] << 8;
													if (neighborState[1] > yMax)
														neighborState[1] = yMax;
													else if (neighborState[1] < yMin)
														neighborState[1] = yMin;
													if (neighborState[0] < xMin)
														neighborState[0] = xMin;
													else if (neighborState[0] > xMax)
														neighborState[0] = xMax;
												}
											}
										}
									}
								}
								boxBase -= 5;
							}
						}
					}
			}
			sideIndex++;
		}
	}
	public static void moveUnits()
	{
		sideIndex = 0;
		while (sideIndex < 3) {
			for (unitIndex = 0; unitIndex < unitCounts[sideIndex]; unitIndex++) {
				(state = units[sideIndex][unitIndex].getState())[10] = 0xffffff;
				if (!units[sideIndex][unitIndex].isMovementLocked())
					if (state != null) {
						// A true return starts a new motion from motionBuf ([0] curve, [1] delay,
						// [2] duration, [3] dx, [4] dy), with the current position as the start
						// point.
						if (units[sideIndex][unitIndex].pollMotion(motionBuf, 0)) {
							int[] motion = motionBuf;
							state[4] = 0;
							state[2] = motion[1];
							state[3] = motion[2];
							state[5] = motion[3];
							state[6] = motion[4];
							state[7] = motion[0];
							state[8] = state[0];
							state[9] = state[1];
							// Jump arc starting at its peak: begin halfway through
							if (state[7] == 5 && state[6] < 0) {
								// Example: duration 20 and dy 100 after the flip give elapsed 10,
								// t = 200 and t1 = 100, so start y becomes y + 100 and the
								// parabola below yields the current y at this midpoint; start x
								// moves back by dx/2 for the same reason.
								state[4] = state[3] / 2;
								state[6] = -state[6];
								state[8] -= state[5] / 2;
								long t;
								t = 4L * state[6] * state[4];
								t = t / state[3];
								long t1;
								t1 = 4L * state[6] * state[4];
								t1 = t1 * state[4];
								t1 = t1 / (state[3] * state[3]);
								state[9] = state[9] + (int) t - (int) t1;
							}
						}
						// The delay counts down first, and elapsed advances only on ticks that
						// find the delay already not positive.
						if (state[7] != 0)
							if (state[2] > 0)
								state[2] -= Engine.frameDelta;
							else {
								// Capping at duration lets curves 1-4 end on an equality test;
								// jumps keep going until they land.
								if (state[7] != 5)
									state[4] = Math.min(state[4] + Engine.frameDelta, state[3]);
								else
									state[4] += Engine.frameDelta;
								long t = 0;
								switch (state[7]) {
									case 1: {
										t = Random.easeIn(state[4] << 8, state[3] << 8);
										break;
									}
									case 2: {
										t = Random.easeOut(state[4] << 8, state[3] << 8);
										break;
									}
									case 3: {
										t = Random.easeInOut((long) (state[4] << 8), (long) (state[3] << 8));
										break;
									}
									case 5:
									case 4: {
										// Progress scaled by 256: elapsed 5 of duration 20 gives
										// 64, so x moves 64/256 of dx.
										t = (state[4] << 8) / state[3];
										break;
									}
									default:
										break;
								}
								// t is read as progress over 256, so x = start + t * dx / 256.
								state[0] = state[8] + (int) (t * state[5] >> 8);
								switch (state[7]) {
									case 1:
									case 2:
									case 3:
									case 4: {
										if (state[6] != 0)
											state[1] = state[9] - (int) (t * state[6] >> 8);
										break;
									}
									case 5: {
										// Parabolic jump height
										long t1;
										// The subtracted height 4*dy*e/d - 4*dy*e²/d² is 0 at e =
										// 0 and e = d and reaches dy at e = d/2.
										t1 = 4L * state[6] * state[4];
										long t2 = t1 * state[4];
										t1 = t1 / (state[3]);
										t2 = t2 / (state[3] * state[3]);
										state[1] = state[9] - (int) t1 + (int) t2;
										break;
									}
									default:
										break;
								}
								if (state[7] != 5) {
									if (state[4] == state[3]) {
										state[7] = 0;
									}
								} else if (state[1] >= yMax) {
									state[7] = 0;
									if (state[1] == yMax)
										state[1]++;
								}
							}
						if (state[1] > yMax) {
							units[sideIndex][unitIndex].onEdgeHit(8);
							state[1] = yMax;
						} else if (state[1] < yMin) {
							units[sideIndex][unitIndex].onEdgeHit(1);
							// Side 2 units still get the yMin, xMin and xMax callbacks but are not
							// clamped there, so they can pass those bounds; yMax is clamped for
							// every side.
							if (sideIndex != 2)
								state[1] = yMin;
						}
						if (state[0] < xMin) {
							units[sideIndex][unitIndex].onEdgeHit(2);
							if (sideIndex != 2)
								state[0] = xMin;
						} else if (state[0] > xMax) {
							units[sideIndex][unitIndex].onEdgeHit(4);
							if (sideIndex != 2)
								state[0] = xMax;
						}
						// XOR clears each seeded bit when the unit rests exactly on that bound;
						// applyContacts reads these bits from the neighbor.
						if (state[1] == yMax)
							state[10] ^= 1;
						if (state[1] == yMin)
							state[10] ^= 2;
						if (state[0] == xMin)
							state[10] ^= 4;
						if (state[0] == xMax)
							state[10] ^= 8;
					}
			}
			sideIndex++;
		}
	}
	private static void recordPair(int[] first, int[] second, int side, int idx, int ownSide, int ownIdx)
	{
		// Copies the 8 hit-info ints, the 4 rect ints and both unit coordinates into the next
		// 16-int record.
		pairLog[pairCount] = first[0];
		pairLog[pairCount + 1] = first[1];
		pairLog[pairCount + 2] = first[2];
		pairLog[pairCount + 3] = first[3];
		pairLog[pairCount + 4] = first[4];
		pairLog[pairCount + 5] = first[5];
		pairLog[pairCount + 6] = first[6];
		pairLog[pairCount + 7] = first[7];
		pairLog[pairCount + 8] = second[0];
		pairLog[pairCount + 9] = second[1];
		pairLog[pairCount + 10] = second[2];
		pairLog[pairCount + 11] = second[3];
		pairLog[pairCount + 12] = side;
		pairLog[pairCount + 13] = idx;
		pairLog[pairCount + 14] = ownSide;
		pairLog[pairCount + 15] = ownIdx;
		// A later flagged record replaces an earlier one as the deferred pair.
		if ((pairLog[pairCount + 4] & 0x200) != 0)
			deferredIndex = pairCount;
		pairCount += 16;
		return;
	}
	// Returns 0 for no overlap, otherwise which side of the saved box was hit
	private static int classifyOverlap(int x1, int y1, int x2, int y2)
	{
		// Callers pass the neighbor box as x1 = index 1, x2 = index 2, y1 = index 3 and y2 = index
		// 0; the first two tests return 0 unless the boxes overlap on both axes, whichever way the
		// edges are ordered.
		if (!(boxes[savedBase + 1] < x2 && boxes[savedBase + 2] > x1
				|| boxes[savedBase + 1] > x2 && boxes[savedBase + 2] < x1))
			return 0;
		if (!(boxes[savedBase] < y1 && boxes[savedBase + 3] > y2
				|| boxes[savedBase] > y1 && boxes[savedBase + 3] < y2))
			return 0;
		// A quarter of the neighbor's vertical span sets two bands. Saved index 3 within a quarter
		// of y2 gives 1 or 2, and saved index 0 within a quarter of y1 gives 5 or 6; anything else
		// gives 3 or 4. In each pair the larger result means the saved box's x midpoint, compared
		// as sums, lies past the neighbor's. Example: y2 0 and y1 100 give a quarter of 25, so
		// saved top 20 falls in the first band; x spans 10..30 and 25..50 give sums 40 < 75, so
		// the result is 1.
		if (boxes[savedBase + 3] < y2 + (y1 - y2 >> 2)) {
			if (boxes[savedBase + 2] + boxes[savedBase + 1] > x2 + x1)
				return 2;
			else
				return 1;
		}

		if (boxes[savedBase] < y1 && boxes[savedBase] > y1 - (y1 - y2 >> 2))
			if (boxes[savedBase + 2] + boxes[savedBase + 1] > x2 + x1)
				return 6;
			else
				return 5;
		if (boxes[savedBase + 2] + boxes[savedBase + 1] > x2 + x1)
			return 4;
		return 3;
	}
	private static void computeSeparation(int x1, int y1, int x2, int y2, int[] out)
	{
		int sepX = 0;
		int sepY = 0;
		// Example: saved x span 10..30 straddles x1 = 25 with x2 = 50, so sepX = min(5, 25) = 5.
		if (boxes[savedBase + 2] > x1 && boxes[savedBase + 1] < x1)
			sepX = Math.min(boxes[savedBase + 2] - x1, x2 - x1);
		else if (boxes[savedBase + 1] < x2)
			sepX = Math.min(x2 - boxes[savedBase + 1], boxes[savedBase + 2] - boxes[savedBase + 1]);
		if (boxes[savedBase] < y1)
			sepY = Math.min(y1 - boxes[savedBase], y1 - y2);
		else if (boxes[savedBase + 3] < y2)
			sepY = Math.min(y2 - boxes[savedBase + 3], boxes[savedBase] - boxes[savedBase + 3]);
		int loA = Math.min(x1, boxes[savedBase + 2]);
		int loB = Math.min(x2, boxes[savedBase + 1]);
		int hiA = Math.max(y2, boxes[savedBase + 3]);
		int hiB = Math.max(y1, boxes[savedBase]);
		// loA becomes the larger of the two minimums and hiA the smaller of the two maximums; in
		// the example loA = max(25, 10) = 25, so out[1] = 25 and out[2] = 30, the shared x span.
		if (loB > loA)
			loA = loB;
		if (hiB < hiA)
			hiA = hiB;
		out[0] = hiA;
		out[3] = hiA + sepY;
		out[1] = loA;
		out[2] = loA + sepX;
		return;
	}
	public static void release()
	{
		// After this, init must run again before tick or addUnit.
		units = null;
		boxes = null;
		motionBuf = null;
		scratchRect = null;
	}
	public static void nudgeUnit(Interactable unit, int dx, int dy)
	{
		int[] pos = unit.getState();
		state = pos;
		// dx and dy are added as given, without the shift by 8 that applyContacts uses, so callers
		// pass fixed-point amounts; the shared state field is left pointing at this unit's array.
		pos[0] += dx;
		pos = state;
		pos[1] += dy;
		// Shifting the start point of an active motion keeps the curve going from the nudged
		// position.
		if (state[7] != 0) {
			pos = state;
			pos[8] += dx;
			pos = state;
			pos[9] += dy;
		}
		if (state[1] > yMax) {
			unit.onEdgeHit(8);
			state[1] = yMax;
		} else if (state[1] < yMin) {
			unit.onEdgeHit(1);
			state[1] = yMin;
		}
		if (state[0] < xMin) {
			unit.onEdgeHit(2);
			state[0] = xMin;
		} else if (state[0] > xMax) {
			unit.onEdgeHit(4);
			state[0] = xMax;
		}
		return;
	}
	public static void addUnit(Interactable unit, int side)
	{
		// When a side already holds 50 units, the new unit is ignored without any signal.
		if (unitCounts[side] >= 50)
			return;
		units[side][unitCounts[side]] = unit;
		unitCounts[side]++;
	}
	public static void removeUnit(Interactable unit, int side)
	{
		// Matches by equals and closes the gap by shifting later units down one slot, so the
		// filled slots stay contiguous for loops bounded by unitCounts.
		for (int idx = 0; idx < unitCounts[side]; idx++)
			if (units[side][idx].equals(unit)) {
				for (int shift = idx; shift < unitCounts[side] - 1; shift++)
					units[side][shift] = units[side][shift + 1];
				unitCounts[side]--;
			}
		return;
	}
}
