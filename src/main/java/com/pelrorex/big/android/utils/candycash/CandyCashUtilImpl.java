/*
 * Implements the rules of a match-three candy game on int boards indexed [row][column], where a
 * cell is named by a "row:column" string. A move enters through handleCandyMoveRequest, which
 * first copies the board. getEligibleShape then finds what a swap clears, or in auto mode what the
 * whole board clears. It turns cells into master candies or fires their effects and adds scores
 * and shape lists to one shared JSON result. The cleared cells are marked -1, and
 * swapAndValidateCandiesPosition drops the columns and refills them. A master candy maps back to
 * its plain type through its index in a CandyBoard table, and most matching runs on a copy reduced
 * to plain types. Board generation, swap validation and the hint searches are separate entry
 * points built on the same static helpers, and the single instance also keeps the board left by
 * the last move.
 */
package com.pelrorex.big.android.utils.candycash;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyCashUtilImpl implements CandyCashUtil {
    /**
     * Created lazily by getInstance on the first call. Every later caller gets this same object,
     * and with it the currentBoardState field.
     */
    private static CandyCashUtilImpl util;
    /**
     * Holds the board left by the latest handleCandyMoveRequest. Until the first move it is an
     * array of five null rows, and currentBoardState() returns it in that state.
     */
    int[][] currentBoardState = new int[5][];

    public static CandyCashUtilImpl getInstance() {
        if(util==null)
            util  =  new CandyCashUtilImpl();
        return util;
    }

    /**
     * This method will check the validity of swapping the two candies
     * it checks below things :
     * 1) whether both positions are neighbours in a row or in a column
     * 2) whether both positions hold master candies or one of them is a candy bomb
     * 3) otherwise whether the swap creates a valid sequence with the master candies reduced to normal ones
     * @param candyBoard
     * @param position1
     * @param position2
     * @return
     */
    @Override
    public Boolean isSwappingValid(int[][] candyBoard,String position1, String position2) {
        // Positions are "row:column" strings, and anything that gives fewer than two parts after
        // splitting on ':' is rejected at once. A non-numeric part makes Integer.parseInt throw
        // NumberFormatException out of the method.
        String[] arrP1 = position1.split(":");
        String[] arrP2 = position2.split(":");
        Boolean isSwapping = false;
        if(arrP1.length<2 || arrP2.length<2) {
            return false;
        }
        // Accepts the same row with columns one apart, e.g. "2:3" and "2:4"; the block below
        // accepts the same column with rows one apart. "2:3" with "3:4", or a position with
        // itself, passes neither test, so the method ends with false and the copy below is never
        // examined.
        if (arrP1[0].equals(arrP2[0])) {
            if (Integer.parseInt(arrP1[1]) == Integer.parseInt(arrP2[1]) - 1 || Integer.parseInt(arrP1[1]) == Integer.parseInt(arrP2[1]) + 1) {
                isSwapping = true;
            }
        }
        if (arrP1[1].equals(arrP2[1])) {
            if (Integer.parseInt(arrP1[0]) == Integer.parseInt(arrP2[0]) - 1 || Integer.parseInt(arrP1[0]) == Integer.parseInt(arrP2[0]) + 1) {
                isSwapping = true;
            }
        }//checking validity of swapping either by row or column completed
        // Copies the board row by row, so the demotion and normalisation below never touch the
        // caller's board. Each row is cloned because cloning only the outer array would leave the
        // rows shared.
        int[][] tempBoard = new int[candyBoard.length][];

        for(int r = 0; r < candyBoard.length; r++)
            tempBoard[r] = candyBoard[r].clone();

        if(isSwapping) {
            //now let's check which type of candies are been swapped
            //if they are special candies
            if (isBothPositionHasMasterCandy(tempBoard, arrP1, arrP2)) {
                return true;
            } else {
                if (isCandyBomb(tempBoard, Integer.parseInt(arrP1[0]), Integer.parseInt(arrP1[1]))
                        || isCandyBomb(tempBoard, Integer.parseInt(arrP2[0]), Integer.parseInt(arrP2[1]))) {
                    return true;
                }

                // Demotes a master candy that is paired with a plain one, on the copy. The
                // normalisation that follows then reduces every other master candy to its plain
                // type, so the run check sees plain colours only.
                isOnlyOnePositionHasMasterCandy(tempBoard, arrP1, arrP2);
                convertBoardIntoNormalCandyBoard(tempBoard);
                // Gives true when, after the two cells are exchanged on a further copy, either
                // cell lies in a line of three equal candies.
                isSwapping = verifyTheColumnOnTheBasisOfPositions(tempBoard, arrP1, arrP2);
            }
        }

        return isSwapping;
    }

    /**
     * Linear membership test over the whole array. The classifiers below use it to match a cell
     * value against one CandyBoard master table.
     */
    public static Boolean checkElementInArr(int[] arr , int element){
        Boolean result = false;
        for(int a : arr) {
            if(a == element)
                result = true;
        }
        return result;
    }

    /**
     * Each classifier reads the cell at [row][col] and checks it against one CandyBoard table, or
     * against the single CANDY_BOMB value. Coordinates outside the board throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Boolean isVerticalStripedCandy(int[][] candyBoard,int row, int col){
        return checkElementInArr(CandyBoard.VERTICAL_STRIPED_CANDY,candyBoard[row][col]);
    }

    public static Boolean isHorizonalStripedCandy(int[][] candyBoard,int row, int col){
        return checkElementInArr(CandyBoard.HORIZONAL_STRIPED_CANDY,candyBoard[row][col]);
    }

    public static Boolean isWrappedCandy(int[][] candyBoard,int row, int col){
        return checkElementInArr(CandyBoard.WRAPPED_CANDY,candyBoard[row][col]);
    }

    public static Boolean isCandyBomb(int[][] candyBoard,int row, int col){
        return candyBoard[row][col]==CandyBoard.CANDY_BOMB;
    }

    /**
     * It's a util method which checks the candy type whether it's special or not
     * @param candyBoard
     * @param row
     * @param col
     * @return
     */
    public static Boolean isMasterCandy(int[][] candyBoard,int row, int col){
        // Tests the four master kinds in turn. Any value that is in none of the three tables and
        // is not CANDY_BOMB counts as a plain candy.
        if(isWrappedCandy(candyBoard,row,col))
            return true;
        else if(isHorizonalStripedCandy(candyBoard,row,col))
            return true;
        else if(isVerticalStripedCandy(candyBoard,row,col))
            return true;
        else if(isCandyBomb(candyBoard,row,col))
            return true;
        else
            return false;
    }

    /**
     * Mutates the board when exactly one of the two cells holds a striped or wrapped candy and the
     * other holds a plain one. That master cell is overwritten with the plain type at the same
     * index of supportedCandyTypes, and its [row, col] is returned. The kinds are tried vertical
     * striped, then horizontal striped, then wrapped, the first cell before the second. A candy
     * bomb on either side is returned before any demotion, and unchanged. null means nothing
     * changed, e.g. for two plain candies or two master candies.
     */
    public Integer[] isOnlyOnePositionHasMasterCandy(int[][] candyBoard,String[] firstPositionParts , String[] secondPositionParts){
        Integer[] firstPosition = new Integer[2];
        Integer[] secondPosition = new Integer[2];
        firstPosition[0] = Integer.parseInt(firstPositionParts[0]);
        firstPosition[1] = Integer.parseInt(firstPositionParts[1]);
        secondPosition[0] = Integer.parseInt(secondPositionParts[0]);
        secondPosition[1] = Integer.parseInt(secondPositionParts[1]);

        if(isCandyBomb(candyBoard,Integer.parseInt(firstPositionParts[0]),Integer.parseInt(firstPositionParts[1]))){
            return firstPosition;
        }

        if(isCandyBomb(candyBoard,Integer.parseInt(secondPositionParts[0]),Integer.parseInt(secondPositionParts[1]))){
            return secondPosition;
        }

        if(isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && !isMasterCandy(candyBoard,secondPosition[0],secondPosition[1])){
            int candy = candyBoard[firstPosition[0]][firstPosition[1]];
            // Example: the value at index 2 of VERTICAL_STRIPED_CANDY becomes
            // supportedCandyTypes[2]. The master tables and supportedCandyTypes must therefore
            // list the colours in the same order.
            int candyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[firstPosition[0]][firstPosition[1]] = candy;
            return firstPosition;
        }else if(isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1]) && !isMasterCandy(candyBoard,firstPosition[0],firstPosition[1])){
            int candy = candyBoard[secondPosition[0]][secondPosition[1]];
            int candyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[secondPosition[0]][secondPosition[1]] = candy;
            return secondPosition;
        }

        if(isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && !isMasterCandy(candyBoard,secondPosition[0],secondPosition[1])){
            int candy = candyBoard[firstPosition[0]][firstPosition[1]];
            int candyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[firstPosition[0]][firstPosition[1]] = candy;
            return firstPosition;
        }else if(isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1]) && !isMasterCandy(candyBoard,firstPosition[0],firstPosition[1])){
            int candy = candyBoard[secondPosition[0]][secondPosition[1]];
            int candyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[secondPosition[0]][secondPosition[1]] = candy;
            return secondPosition;
        }

        if(isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]) && !isMasterCandy(candyBoard,secondPosition[0],secondPosition[1])){
            int candy = candyBoard[firstPosition[0]][firstPosition[1]];
            int candyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[firstPosition[0]][firstPosition[1]] = candy;
            return firstPosition;
        }else if(isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1]) && !isMasterCandy(candyBoard,firstPosition[0],firstPosition[1])) {
            int candy = candyBoard[secondPosition[0]][secondPosition[1]];
            int candyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY, candy);
            candy = CandyBoard.supportedCandyTypes[candyIndex];
            candyBoard[secondPosition[0]][secondPosition[1]] = candy;
            return secondPosition;
        }

        return null;
    }

    /**
     * Returns the index of the first element equal to item, or -1 when the array is null or holds
     * no such element. Callers read -1 as "not of this master kind".
     */
    public static int findArrIndex(int[] arr ,int item) {
        if(arr == null) {
            return -1;
        }
        int len = arr.length;
        for (int i = 0; i < len; i++){
            if (arr[i] == item)
                return i;
        }
        return -1;
    }

    /**
     * Decides whether a swap is a master-to-master combination. The outer condition holds when at
     * least one cell holds a plain candy, yet every pair test inside it asks for master candies on
     * both cells. So the method answers false whenever either cell is plain, and true whenever
     * both cells hold master candies of any kind and colour.
     */
    public Boolean isBothPositionHasMasterCandy(int[][] candyBoard,String[] firstPositionParts , String[] secondPositionParts){
        Integer[] firstPosition = new Integer[2];
        Integer[] secondPosition = new Integer[2];
        firstPosition[0] = Integer.parseInt(firstPositionParts[0]);
        firstPosition[1] = Integer.parseInt(firstPositionParts[1]);
        secondPosition[0] = Integer.parseInt(secondPositionParts[0]);
        secondPosition[1] = Integer.parseInt(secondPositionParts[1]);

        if((!isCandyBomb(candyBoard,firstPosition[0],firstPosition[1]) && !isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1])
                && !isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && !isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]))
                || (!isCandyBomb(candyBoard,secondPosition[0],secondPosition[1]) && !isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])
                && !isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1]) && !isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1]))){
            //vertical striped and wrapped of the same candy type
            if(isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,secondCandy);
                if(firstCandyIndex == secondCandyIndex){
                    return true;
                }
            }

            //wrapped and vertical striped of the same candy type
            if(isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,secondCandy);

                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,firstCandy);
                if(secondCandyIndex == firstCandyIndex){
                    return true;
                }
            }

            //candy bomb and vertical striped candy
            if(isCandyBomb(candyBoard,firstPosition[0],firstPosition[1]) && isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            //vertical striped candy and candy bomb
            if(isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isCandyBomb(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            //candy bomb and candy bomb
            if(isCandyBomb(candyBoard,firstPosition[0],firstPosition[1]) && isCandyBomb(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            //candy bomb and wrapped
            if(isCandyBomb(candyBoard,firstPosition[0],firstPosition[1]) && isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            //wrapped and candy bomb
            if(isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isCandyBomb(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            if(isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,secondCandy);
                if(firstCandyIndex == secondCandyIndex){
                    return true;
                }
            }

            //vertical + vertical
            if(isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,secondCandy);

                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,firstCandy);
                if(secondCandyIndex == firstCandyIndex){
                    return true;
                }
            }

            if(isVerticalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,secondCandy);
                if(firstCandyIndex == secondCandyIndex){
                    return true;
                }
            }

            if(isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isVerticalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,secondCandy);

                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,firstCandy);
                if(secondCandyIndex == firstCandyIndex){
                    return true;
                }
            }

            if(isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,secondCandy);
                if(secondCandyIndex == firstCandyIndex){
                    return true;
                }
            }

            //BOMB AND HORIZONAL STRIPED
            if(isCandyBomb(candyBoard,firstPosition[0],firstPosition[1]) && isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            if(isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isCandyBomb(candyBoard,secondPosition[0],secondPosition[1])){
                return true;
            }

            //HORIZONAL STRIPED
            if(isHorizonalStripedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isWrappedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,secondCandy);
                if(secondCandyIndex == firstCandyIndex){
                    return true;
                }
            }
            if(isWrappedCandy(candyBoard,firstPosition[0],firstPosition[1]) && isHorizonalStripedCandy(candyBoard,secondPosition[0],secondPosition[1])){
                int firstCandy = candyBoard[firstPosition[0]][firstPosition[1]];
                int firstCandyIndex = findArrIndex(CandyBoard.WRAPPED_CANDY,firstCandy);

                int secondCandy = candyBoard[secondPosition[0]][secondPosition[1]];
                int secondCandyIndex = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,secondCandy);
                if(firstCandyIndex == secondCandyIndex){
                    return true;
                }
            }

            return false;
        }else{
            return true;
        }
    }

    /*
    * This method verifies whether swapping the two positions creates a sequence
    * at either of both positions
    * */
    public static Boolean verifyTheColumnOnTheBasisOfPositions(int[][] candyBoard,String[] firstPositionParts , String[] secondPositionParts) {
        // Works on its own copy, so the exchange below leaves the caller's board as it was.
        Boolean result = false;
        Integer[] firstPosition = new Integer[2];
        Integer[] secondPosition = new Integer[2];
        firstPosition[0] = Integer.parseInt(firstPositionParts[0]);
        firstPosition[1] = Integer.parseInt(firstPositionParts[1]);
        secondPosition[0] = Integer.parseInt(secondPositionParts[0]);
        secondPosition[1] = Integer.parseInt(secondPositionParts[1]);

        int[][] tempBoard = new int[candyBoard.length][];

        for(int r = 0; r < candyBoard.length; r++)
            tempBoard[r] = candyBoard[r].clone();

        // Exchanges the two cells through temp, so each cell now holds the candy that would arrive
        // there after the swap.
        int temp = tempBoard[secondPosition[0]][secondPosition[1]];
        tempBoard[secondPosition[0]][secondPosition[1]] = tempBoard[firstPosition[0]][firstPosition[1]];
        tempBoard[firstPosition[0]][firstPosition[1]] = temp;

        for(int[] ar : tempBoard) {

        }

        // The second position is checked first, and the first position only if the second forms no
        // run. result starts false, so negating it is how a hit on the second position yields
        // true.
        Boolean res1 = validateSwappedPosition(tempBoard,secondPosition);
        if(!res1) {
            result = validateSwappedPosition(tempBoard, firstPosition);
        }else{
            result = !result;
        }

        return result;
    }

    /*
    * This is a temp method used in verifyTheColumnOnTheBasisOfPositions
    * */
    public static Boolean validateSwappedPosition(int[][] tempBoard,Integer[] position){
        // The same length bounds both the row walk and the column walk, so the board is taken to
        // be square. Four walks start at the position: down the column (x rising), up the column,
        // right along the row and left along the row. Each walk counts the position itself plus
        // its consecutive equal neighbours, and any count of 3 or more means a run.
        int tempBoardColumnLen = tempBoard.length;
        int x = position[0];
        int increasingCountX = 1;
        // Example: at (1,c) with rows 1, 2 and 3 of column c equal, the walk sees [1]==[2] and
        // then [2]==[3]. That gives a count of 3 and an early true.
        while (x < tempBoardColumnLen){
            if(x != tempBoardColumnLen-1) {
                if(tempBoard[x][position[1]] == tempBoard[x+1][position[1]]){
                    increasingCountX = increasingCountX+1;
                }else{
                    break;
                }
                x = x +1;
            }else{
                break;
            }
        }//checked for going forward X

        if(increasingCountX >= 3)
            return true;

        x = position[0];

        // to check backward
        int decreasingCountX = 1;
        while (x >= 0){
            if(x != 0) {
                if(tempBoard[x][position[1]] == tempBoard[x-1][position[1]]){
                    decreasingCountX = decreasingCountX+1;
                }else{
                    break;
                }
                x = x-1;
            }else{
                break;
            }
        }//checked for backward horizontally X

        if(decreasingCountX >= 3)
            return true;

        int y = position[1];

        int increasingCountY = 1;
        while (y < tempBoardColumnLen){
            if(y != tempBoardColumnLen-1) {
                if(tempBoard[position[0]][y] == tempBoard[position[0]][y+1]){
                    increasingCountY = increasingCountY +1;
                }else{
                    break;
                }
                y = y + 1;
            }else{
                break;
            }
        }//checked for going forward vertically Y

        if(increasingCountY >= 3)
            return true;

        y = position[1];

        int decreasingCountY = 1; //to check backward
        while (y >= 0){
            if(y != 0) {
                if(tempBoard[position[0]][y] == tempBoard[position[0]][y-1]){
                    decreasingCountY = decreasingCountY+ 1;
                }else{
                    break;
                }
                y = y-1;
            }else{
                break;
            }
        }//checked for backward vertically Y

        if(decreasingCountY >= 3)
            return true;

        // A cell in the middle of a run of three has one equal neighbour on each side, so each
        // one-way count along that line is 2. Both counts being 2 therefore means three in a line,
        // e.g. equal cells at columns y-1, y and y+1.
        if((increasingCountX < 3 && decreasingCountX < 3 && increasingCountY < 3 && decreasingCountY < 3)
                && ((increasingCountY == 2 && decreasingCountY == 2)
                || (increasingCountX == 2 && decreasingCountX == 2))){
            return true;
        }

        return false;
    }

    /**
     * Puts the two positions in reading order: in a shared row the smaller column comes first, in
     * a shared column the smaller row. Example: "2:5" and "2:3" give ["2:3","2:5"]. Positions that
     * share neither a row nor a column stay in the given order.
     */
    public String[] retrieveFromToPosition(String moveFromPosition, String moveToPosition) {
        String[] result = new String[2];
        try {
            String[] arrP1 = moveFromPosition.split(":");
            String[] arrP2 = moveToPosition.split(":");
            // When either position gives too few parts, both slots are returned as null.
            if(arrP1.length<2 || arrP2.length<2){
                return result;
            }
            result[0] = moveFromPosition;
            result[1] = moveToPosition;
            if (arrP1[0].equals(arrP2[0])) {
                if (Integer.parseInt(arrP1[1]) > Integer.parseInt(arrP2[1])) {
                    result[0] = moveToPosition;
                    result[1] = moveFromPosition;
                }
            }
            if (arrP1[1].equals(arrP2[1])) {
                if (Integer.parseInt(arrP1[0]) > Integer.parseInt(arrP2[0])) {
                    result[0] = moveToPosition;
                    result[1] = moveFromPosition;
                }
            }
            return result;
        }catch (Exception e){
            System.out.println("Found invalid values in From and To Positions ::"+e.getMessage());
            return result;
        }
    }

    /**
     * Lets the candies above the cells marked -1 fall down, fills the cells left on top with fillWithCandyType
     * and then fills the cells holding -2 with candies of the reversed static candy board
     * returns the moved positions as "swappedPosition" and the resulting board as "candyBoard"
     */
    public static JSONObject swapAndValidateCandiesPosition(int[][] candyBoard, int fillWithCandyType, int row, int col
        , HashMap<Integer,Integer> hm,int[][] staticCandyBoard) throws JSONException {
        JSONArray swappedPosition = new JSONArray();
        JSONObject result = new JSONObject();

        // staticCandyBoard is reversed row by row in place on every call. The caller's array
        // therefore changes, and two calls in a row read the refill candies in opposite orders.
        reverseArray(staticCandyBoard);
        //filling the -1 values for dummyCandy values
        for(int c=0;c<col;c++){
            // Each column is walked from the bottom up. dummyCandyCount is the number of -1 cells
            // already passed below the current cell, which is how far that cell must fall.
            int dummyCandyCount = 0;
            //(x|y) y(col) change in these x row will vary
            for(int r=row-1;r>=0;r--){
                // A removed cell is counted and given the fill value for now. The count tells
                // every candy further up how many rows it has to fall.
                if(candyBoard[r][c] == -1){
                    dummyCandyCount = dummyCandyCount+1;
                    candyBoard[r][c] = fillWithCandyType;
                }else{
                    if(dummyCandyCount > 0){
                        // Example with fill F, row = 3 and column c holding A, -1, B from the top.
                        // B stays; the -1 becomes F with count 1; then A moves to row 1, is logged
                        // as "0:c-1:c-A", and row 0 becomes F. The column ends as F, A, B.
                        candyBoard[r+dummyCandyCount][c] = candyBoard[r][c];
                        // Each move is logged as "from-to-value", and the client replays this list
                        // to animate the drop.
                        swappedPosition.put(r+":"+c+"-"+(r+dummyCandyCount)+":"+c+"-"+candyBoard[r][c]);
                        candyBoard[r][c] = fillWithCandyType;
                    }
                }
            }
        }
        List<String> listEmptyPositions = new ArrayList<>();
        for(int i=0; i < candyBoard.length; i++) {
            // Both indexes are bounded by candyBoard.length, so the board is expected to be square.
            // Empty cells are collected in row-major order.
            for(int j=0; j < candyBoard.length; j++) {
                // Only cells equal to -2 are refilled below. With a fill value of -2, which is
                // what the callers in this class pass, every cell vacated at the top of a column
                // becomes a refill target; any other fill value stays in place.
                if(candyBoard[i][j]==-2){
                    listEmptyPositions.add(i+":"+j);
                }
            }
        }

        // Refill candies are taken column by column from the last column of the already reversed
        // static board, each column read from its last row upward. They go to the empty cells in
        // row-major order. Refills are logged as "r:c-r:c-value", with the source equal to the
        // target. When there are more empty cells than static cells, the rest keep -2.
        for(int i=staticCandyBoard.length-1; i >= 0; i--) {
            for(int j=staticCandyBoard.length-1; j >= 0 && !listEmptyPositions.isEmpty(); j--)
            {
                String[] str = listEmptyPositions.get(0).split(":");
                candyBoard[Integer.parseInt(str[0])][Integer.parseInt(str[1])] = staticCandyBoard[j][i];
                swappedPosition.put(Integer.parseInt(str[0])+":"+Integer.parseInt(str[1])
                        +"-"+Integer.parseInt(str[0])+":"+Integer.parseInt(str[1])+"-"+staticCandyBoard[j][i]);
                listEmptyPositions.remove(0);
            }
        }

        result.put("swappedPosition",swappedPosition);
        // The mutated int[][] itself is stored, and callers cast it back to int[][] on reading.
        result.put("candyBoard", candyBoard);

        return result;
    }

    /**
     * Swaps elements i and j of each row until they meet. j starts from the number of rows, so a
     * row is fully reversed only when the array is square.
     */
    static void reverseArray(int arr[][]){
        // Traverse each array
        for (int row = 0; row < arr.length; row++) {
            // Reversing the elements of each array
            // Swapping first and last element, second and second last on upto the middle element
            for (int i = 0,j = arr.length - 1; i < j; i++, j--) {
                // Swapping
                int temp = arr[row][i];
                arr[row][i] = arr[row][j];
                arr[row][j] = temp;
            }
        }
    }

    /**
     * List will containing points for T positions and if not found then empty List
     * @param tempBoard
     * @param position1
     * @param position2
     * @return
     */
    public ArrayList<String> retrieveValidTShapeFormations(int[][] tempBoard, String position1, String position2) {
        // Looks for a T shape through the "to" cell first and returns it when found; only
        // otherwise is the "from" cell tried. Each search uses the candy type at its own cell and
        // an arm length of 3.
        ArrayList<String> validT = new ArrayList<>();
        String[] arrP1 = position1.split(":");
        String[] arrP2 = position2.split(":");

        int x1 = Integer.parseInt(arrP1[0]);
        int x2 = Integer.parseInt(arrP2[0]);
        int y1 = Integer.parseInt(arrP1[1]);
        int y2 = Integer.parseInt(arrP2[1]);

        int to = tempBoard[Integer.parseInt(arrP2[0])][Integer.parseInt(arrP2[1])];
        int from = tempBoard[Integer.parseInt(arrP1[0])][Integer.parseInt(arrP1[1])];

        validT = markValidTShapeForCandy(to ,tempBoard,x2,y2,3);

        //we will only move to next shapes only when shape not found
        if(validT.size()>0){
            return validT;
        }else{
            validT = markValidTShapeForCandy(from ,tempBoard,x1,y1,3);
        }

        return validT;
    }

    /**
     * A T whose three-cell bar lies in the row through (x1,y1) is preferred over one whose bar
     * lies in the column.
     */
    public static ArrayList<String> markValidTShapeForCandy(int candyType ,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        validT = markRightForTShape(candyType,tempBoard,x1,y1,requiredShapeLen);
        if(validT.size()>0){
            return validT;
        }else{
            validT = markBottomForTShape(candyType,tempBoard,x1,y1,requiredShapeLen);
        }

        //Markings complete
        return validT;
    }

    /**
     * Tries each horizontal bar of three that contains column y1, starting with the bar that
     * begins at y1 and moving left by one, up to two times. A bar must fit, so its start plus 2
     * must lie inside the row. For a bar of candyType the arms tried are: a stem of two cells down
     * or up from the middle cell, then a crossbar of one cell above and one below the right end,
     * then the same at the left end.
     */
    public static ArrayList<String> markRightForTShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        String markedT = "";
        for(int backwardMarkY = y1; backwardMarkY >= y1 - (requiredShapeLen-1) && backwardMarkY >=0 ; backwardMarkY--){
            if(backwardMarkY >=0 && (backwardMarkY + (requiredShapeLen-1) < tempBoard[0].length)) {
                if (candyType == tempBoard[x1][backwardMarkY] && tempBoard[x1][backwardMarkY + 1] == tempBoard[x1][backwardMarkY] &&
                        tempBoard[x1][backwardMarkY + 2] == tempBoard[x1][backwardMarkY + 1]) {
                    // The trailing comma lets the two arm cells be appended. Splitting then gives
                    // exactly five entries: the three bar cells followed by the two arm cells.
                    markedT = "" + x1 + ":" + backwardMarkY + "," + x1 + ":" + (backwardMarkY + 1) + "," + x1 + ":" + (backwardMarkY + 2) + ",";

                    String tempMark = markBottomTopForTShape(candyType, tempBoard, x1, (backwardMarkY + 1), requiredShapeLen);

                    if(tempMark==null){
                        tempMark = markBothSidesForTShape(candyType, tempBoard, x1, (backwardMarkY + 2), requiredShapeLen);
                    }

                    if(tempMark==null){
                        tempMark = markBothSidesForTShape(candyType, tempBoard, x1, (backwardMarkY), requiredShapeLen);
                    }

                    if (tempMark != null) {
                        markedT = markedT + tempMark;
                        // Markings complete
                        String[] markedTArr = markedT.split(",");
                        validT.addAll(Arrays.asList(markedTArr));
                        // The first complete shape ends the search.
                        break;
                    }
                }
            }
        }
        return validT;
    }

    /**
     * Stem test from (x1,y1): two equal cells below when they fit in the board, otherwise two
     * above. It compares with the cell's own value, which the callers have already matched to
     * candyType. Returns the two stem cells as "r:c,r:c", or null.
     */
    public static String markBottomTopForTShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        if(x1+(requiredShapeLen-1) < tempBoard.length){
            if(tempBoard[x1+1][y1] == tempBoard[x1][y1]){
                if(tempBoard[x1+2][y1] == tempBoard[x1+1][y1]){
                    return "" + (x1+1) + ":" + y1 + "," + (x1+2) + ":" + y1;
                }
            }
        }

        if(x1-(requiredShapeLen-1) >= 0){
            if(tempBoard[x1-1][y1] == tempBoard[x1][y1]){
                if(tempBoard[x1-2][y1] == tempBoard[x1-1][y1]){
                    return "" + (x1-1) + ":" + y1 + "," + (x1-2) + ":" + y1;
                }
            }
        }

        return null;
    }
    /**
     * Needs a row above and a row below (x1,y1), and all three cells of that column equal to
     * candyType. Returns the cells above and below.
     */
    public static String markBothSidesForTShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        if(x1-1 >= 0 && x1+1 < tempBoard.length){
            if(candyType == tempBoard[x1][y1]){
                if(tempBoard[x1-1][y1] == candyType){
                    if(tempBoard[x1+1][y1] == candyType){
                        return "" + (x1-1) + ":" + y1 + "," + (x1+1) + ":" + y1;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Mirror of markRightForTShape for a vertical bar of three in column y1; bars start at x1 and
     * move up by up to two rows. The arms tried are two cells right or left of the middle cell,
     * then a one-left/one-right pair at the top end, then the same at the bottom end.
     */
    public static ArrayList<String> markBottomForTShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        String markedT = "";
        //downward marking code here
        for(int xBackwardMarkX = x1; xBackwardMarkX >= x1 - (requiredShapeLen-1) && xBackwardMarkX >=0 ; xBackwardMarkX--){
            if(xBackwardMarkX >=0 && (xBackwardMarkX + (requiredShapeLen-1) < tempBoard.length)) {
                if (candyType == tempBoard[xBackwardMarkX][y1] && tempBoard[xBackwardMarkX + 1][y1] == tempBoard[xBackwardMarkX][y1] &&
                        tempBoard[xBackwardMarkX + 2][y1] == tempBoard[xBackwardMarkX + 1][y1]) {
                    markedT = "" + xBackwardMarkX + ":" + y1 + "," + (xBackwardMarkX + 1) + ":" + y1 + "," + (xBackwardMarkX + 2) + ":" + y1 + ",";

                    String tempMark = markLeftRightForTShape(candyType, tempBoard, (xBackwardMarkX + 1), y1, requiredShapeLen);

                    if(tempMark==null){
                        tempMark = markBothSidesForTShape1(candyType, tempBoard, xBackwardMarkX, (y1),requiredShapeLen);
                    }

                    if(tempMark==null){
                        tempMark = markBothSidesForTShape1(candyType, tempBoard, (xBackwardMarkX + 2), (y1),requiredShapeLen);
                    }

                    if (tempMark != null) {
                        markedT = markedT + tempMark;
                        // Markings complete
                        String[] markedTArr = markedT.split(",");
                        validT.addAll(Arrays.asList(markedTArr));
                        break;
                    }
                }
            }
        }
        return validT;
    }

    /**
     * Looks for two equal cells to the right of (x1,y1) when they fit, otherwise two to the left.
     * Returns their positions, or null.
     */
    public static String markLeftRightForTShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        if(y1+(requiredShapeLen-1) < tempBoard[0].length){
            if(tempBoard[x1][y1+1] == tempBoard[x1][y1]){
                if(tempBoard[x1][y1+2] == tempBoard[x1][y1+1]){
                    return "" + x1 + ":" + (y1+1) + "," + (x1) + ":" + (y1+2);
                }
            }
        }

        if(y1-(requiredShapeLen-1) >= 0){
            if(tempBoard[x1][y1-1] == tempBoard[x1][y1]){
                if(tempBoard[x1][y1-2] == tempBoard[x1][y1-1]){
                    return "" + x1 + ":" + (y1-1) + "," + (x1) + ":" + (y1-2);
                }
            }
        }

        return null;
    }

    /**
     * Needs a column to the left and to the right of the cell, and all three cells equal to
     * candyType. Returns the left and right cells.
     */
    public static String markBothSidesForTShape1(int candyType,int[][] tempBoard, int xBackwardMarkX,int y1,int requiredShapeLen){
        if(y1-1 >= 0 && y1+1 < tempBoard[0].length){
            if(candyType == tempBoard[xBackwardMarkX][y1]){
                if(tempBoard[xBackwardMarkX][y1-1] == candyType){
                    if(tempBoard[xBackwardMarkX][y1+1] == candyType){
                        return "" + xBackwardMarkX + ":" + (y1-1) + "," + (xBackwardMarkX) + ":" + (y1+1);
                    }
                }
            }
        }

        return null;
    }

    /**
     * List will containing points for L positions and if not found then empty List
     * @param tempBoard
     * @param position1
     * @param position2
     * @return
     */
    public ArrayList<String> retrieveValidLShapeFormations(int[][] tempBoard, String position1, String position2) {
        // Uses the same to-then-from order as the T search, but looks for L shapes.
        ArrayList<String> validT = new ArrayList<>();
        String[] arrP1 = position1.split(":");
        String[] arrP2 = position2.split(":");

        int x1 = Integer.parseInt(arrP1[0]);
        int x2 = Integer.parseInt(arrP2[0]);
        int y1 = Integer.parseInt(arrP1[1]);
        int y2 = Integer.parseInt(arrP2[1]);

        int to = tempBoard[Integer.parseInt(arrP2[0])][Integer.parseInt(arrP2[1])];
        int from = tempBoard[Integer.parseInt(arrP1[0])][Integer.parseInt(arrP1[1])];

        validT = markValidLShapeForCandy(to,tempBoard,x2,y2,3);

        //we will only move to next shapes only when shape not found
        if(validT.size()>0){
            return validT;
        }else{
            validT = markValidLShapeForCandy(from,tempBoard,x1,y1,3);
        }

        return validT;
    }

    /**
     * A vertical bar with an arm at one of its ends is tried before a horizontal bar with an arm.
     */
    public static ArrayList<String> markValidLShapeForCandy(int candyType ,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        validT = markBottomForLShape(candyType,tempBoard,x1,y1,requiredShapeLen);
        if(validT.size()>0){
            return validT;
        }else{
            validT = markLeftRightForLShape(candyType,tempBoard,x1,y1,requiredShapeLen);
        }

        //Markings complete
        return validT;
    }

    /**
     * Tries the vertical bars of three that contain row x1, from the one starting at x1 upward.
     * For a bar of candyType, a two-cell arm to the right or left is sought at the bottom end
     * first and then at the top end. A found L gives five cells in total.
     */
    public static ArrayList<String> markBottomForLShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        String markedT = "";
        //downward marking code here
        for(int xBackwardMarkX = x1; xBackwardMarkX >= x1 - (requiredShapeLen-1) && xBackwardMarkX >=0 ; xBackwardMarkX--){
            if(xBackwardMarkX >=0 && (xBackwardMarkX + (requiredShapeLen-1) < tempBoard.length)) {
                if (candyType == tempBoard[xBackwardMarkX][y1] && tempBoard[xBackwardMarkX + 1][y1] == tempBoard[xBackwardMarkX][y1] &&
                        tempBoard[xBackwardMarkX + 2][y1] == tempBoard[xBackwardMarkX + 1][y1]) {
                    markedT = "" + xBackwardMarkX + ":" + y1 + "," + (xBackwardMarkX + 1) + ":" + y1 + "," + (xBackwardMarkX + 2) + ":" + y1 + ",";

                    String tempMark = markLeftRightForLShape1(candyType, tempBoard, (xBackwardMarkX + 2), y1, requiredShapeLen);

                    if(tempMark==null){
                        tempMark = markLeftRightForLShape1(candyType, tempBoard, xBackwardMarkX, (y1),requiredShapeLen);
                    }

                    if (tempMark != null) {
                        markedT = markedT + tempMark;
                        // Markings complete
                        String[] markedTArr = markedT.split(",");
                        validT.addAll(Arrays.asList(markedTArr));
                        break;
                    }
                }
            }
        }
        return validT;
    }

    /**
     * Applies the same two-right-else-two-left test as markLeftRightForTShape, here at the end of
     * a bar.
     */
    public static String markLeftRightForLShape1(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        if(y1+(requiredShapeLen-1) < tempBoard[0].length){
            if(tempBoard[x1][y1+1] == tempBoard[x1][y1]){
                if(tempBoard[x1][y1+2] == tempBoard[x1][y1+1]){
                    return "" + x1 + ":" + (y1+1) + "," + (x1) + ":" + (y1+2);
                }
            }
        }

        if(y1-(requiredShapeLen-1) >= 0){
            if(tempBoard[x1][y1-1] == tempBoard[x1][y1]){
                if(tempBoard[x1][y1-2] == tempBoard[x1][y1-1]){
                    return "" + x1 + ":" + (y1-1) + "," + (x1) + ":" + (y1-2);
                }
            }
        }

        return null;
    }

    /**
     * Tries three horizontal bars in order, each needing (x1,y1) to hold candyType. First, the bar
     * reaching two cells right of y1, with a vertical arm at its right end. Then the bar reaching
     * two cells left, with the arm at its left end. Last, a bar centred on y1, with the arm at
     * y1+1 or else y1-1. The first bar that has an arm is returned as five positions; an empty
     * list means no L was found.
     */
    public static ArrayList<String> markLeftRightForLShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        ArrayList<String> validT = new ArrayList<>();

        String markedT = "";
        String tempBottomMark = null;
        String tempHStrip = "";
        if((y1 >= 0 && (y1 + (requiredShapeLen-1))< tempBoard[0].length)
                && (candyType == tempBoard[x1][y1]) && (tempBoard[x1][y1+1] == tempBoard[x1][y1]))
        {
            if(tempBoard[x1][y1 + 2] == tempBoard[x1][y1 +1])
            {
                tempHStrip = "" + x1 + ":" + y1 + "," + x1 + ":" + (y1+1) + "," + (x1) + ":" + (y1+2) + ",";
                tempBottomMark = markBottomTopForLShape(candyType, tempBoard, x1, y1 + 2, requiredShapeLen);
            }
        }

        if(tempBottomMark!=null){
            markedT = markedT + tempHStrip + tempBottomMark;

            String[] markedTArr = markedT.split(",");
            validT.addAll(Arrays.asList(markedTArr));
            return validT;
        }

        tempBottomMark = null;
        tempHStrip = "";

        if(((y1 - (requiredShapeLen-1)) >= 0) && (y1 < tempBoard[0].length) && (candyType == tempBoard[x1][y1])){
            if(tempBoard[x1][y1-1] == tempBoard[x1][y1] && tempBoard[x1][y1-2] == tempBoard[x1][y1-1]){
                tempHStrip = "" + x1 + ":" + y1 + "," + x1 + ":" + (y1-1) + "," + (x1) + ":" + (y1-2) + ",";
                tempBottomMark = markBottomTopForLShape(candyType, tempBoard, x1, y1-2,requiredShapeLen);
            }
        }

        if(tempBottomMark!=null){
            markedT = markedT + tempHStrip + tempBottomMark;

            String[] markedTArr = markedT.split(",");
            validT.addAll(Arrays.asList(markedTArr));
            return validT;
        }

        tempBottomMark = null;
        tempHStrip = "";

        if(y1-1 >= 0 && y1+1 < tempBoard[0].length){
            if(candyType == tempBoard[x1][y1]){
                if(tempBoard[x1][y1-1] == candyType){
                    if(tempBoard[x1][y1+1] == candyType){
                        tempHStrip = "" + x1 + ":" + y1 + "," + x1 + ":" + (y1-1) + "," + (x1) + ":" + (y1+1) + ",";
                        tempBottomMark = markBottomTopForLShape(candyType, tempBoard,x1,(y1 + 1),requiredShapeLen);

                        if(tempBottomMark==null){
                            tempBottomMark = markBottomTopForLShape(candyType, tempBoard,x1,(y1 - 1),requiredShapeLen);
                        }
                    }
                }
            }
        }

        if(tempBottomMark!=null){
            markedT = markedT + tempHStrip + tempBottomMark;

            String[] markedTArr = markedT.split(",");
            validT.addAll(Arrays.asList(markedTArr));
        }

        return validT;
    }

    /**
     * Looks for two equal cells below (x1,y1) when they fit, otherwise two above. Returns them, or
     * null.
     */
    public static String markBottomTopForLShape(int candyType,int[][] tempBoard, int x1,int y1,int requiredShapeLen){
        if(x1+(requiredShapeLen-1) < tempBoard.length){
            if(tempBoard[x1+1][y1] == tempBoard[x1][y1]){
                if(tempBoard[x1+2][y1] == tempBoard[x1+1][y1]){
                    return "" + (x1+1) + ":" + y1 + "," + (x1+2) + ":" + y1;
                }
            }
        }

        if(x1-(requiredShapeLen-1) >= 0){
            if(tempBoard[x1-1][y1] == tempBoard[x1][y1]){
                if(tempBoard[x1-2][y1] == tempBoard[x1-1][y1]){
                    return "" + (x1-1) + ":" + y1 + "," + (x1-2) + ":" + y1;
                }
            }
        }

        return null;
    }

    /**
     * it will replace the given candy value to new given candy value
     * @param tempBoard
     * @param oldCandyType
     * @param newCandyType
     */
    public void replaceCandy(int[][] tempBoard,int oldCandyType, int newCandyType) {
        // Turns every cell equal to oldCandyType into newCandyType, in place. The row width is
        // read from row 0.
        for(int aX = 0;aX< tempBoard.length;aX++){
            for(int aY = 0;aY< tempBoard[0].length;aY++){
                if(tempBoard[aX][aY] == oldCandyType){
                    tempBoard[aX][aY] = newCandyType;
                }
            }
        }
    }

    /**
     * Each entry is "row:column", and spaces around either number are trimmed. The cell is set to
     * -1, the marker that swapAndValidateCandiesPosition treats as removed. The same array is
     * mutated and returned.
     */
    public static int[][] markMinusOneForValidShapes(int[][] tempBoard,String[] validT){
        String sT;
        int recX;
        int recY;
        for(int a=0;a<validT.length;a++){
            sT = validT[a];
            String[] valueArr = sT.split(":");
            recX = Integer.parseInt(valueArr[0].trim());
            recY = Integer.parseInt(valueArr[1].trim());

            tempBoard[recX][recY] = -1;
        }

        return tempBoard;
    }

    /**
     * Prefixes the digit 2 to the candy value at the last position of the first entry
     * @param tempBoard
     * @param positions
     * @return
     */
    public int[][] addMasterCandyForValidShape(int[][] tempBoard,ArrayList<String> positions){
        // Reads only the first list entry, as comma-separated positions, and changes only its last
        // position. That cell's value is rewritten by putting the digit 2 in front of its decimal
        // form, e.g. 5 becomes 25 and 13 becomes 213.
        String[] splittedPosition = positions.get(0).split(",");
        String lastPositionOfArray = splittedPosition[splittedPosition.length - 1];

        String[] arrP = lastPositionOfArray.split(":");
        int a1 = Integer.parseInt(arrP[0].trim());
        int a2 = Integer.parseInt(arrP[1].trim());

        tempBoard[a1][a2] = Integer.parseInt("2"+tempBoard[a1][a2]);

        return tempBoard;
    }

    /**
     * this method will return the points of two equal candies and a third one which can complete them by one swap
     * will check row wise and then column wise if does not find any condition will returns null
     * @param tempBoard
     * @param probabilityValueForClash
     * @return
     */
    public List<String> rowColWiseCandyFlash(int[][] tempBoard, int probabilityValueForClash) {
        // Rows are searched before columns. The result is null, not an empty list, when neither
        // search finds a pattern.
        List<String> flashedPointList = new ArrayList<>();
        flashedPointList = rowWiseCandyFlash(tempBoard,probabilityValueForClash);
        if(!flashedPointList.isEmpty())
            return flashedPointList;

        flashedPointList = colWiseCandyFlash(tempBoard,probabilityValueForClash);
        if(!flashedPointList.isEmpty())
            return flashedPointList;

        return null;
    }

    /**
     * Scans each row for two equal neighbours at col and col+1. A third equal candy two cells
     * further on (col+3), or two cells back (col-2), means one swap can line up three. The three
     * positions are returned at the first hit; e.g. row A, A, B, A gives "r:0", "r:1" and "r:3".
     * The value lying between them is not examined.
     */
    public static List<String> rowWiseCandyFlash(int[][] tempBoard, int probabilityValueForClash){
        List<String> points = new ArrayList<>();

        //row wise check
        for(int row=0;row<tempBoard.length;row++){
            for(int col=0;col<tempBoard[0].length-1;col++){
                if(tempBoard[row][col]==tempBoard[row][col+1]){
                    if(col+3<=tempBoard[0].length-1 && tempBoard[row][col+1]==tempBoard[row][col+3]){
                        points.add(row+":"+col);
                        points.add(row+":"+(col+1));
                        points.add(row+":"+(col+3));
                        return points;
                    }else if(col-2>=0 && tempBoard[row][col]==tempBoard[row][col-2]){
                        points.add(row+":"+(col-2));
                        points.add(row+":"+col);
                        points.add(row+":"+(col+1));
                        return points;
                    }
                }
            }
        }

        return points;
    }

    /**
     * Column-wise twin of rowWiseCandyFlash: two equal cells at row and row+1, with a third at
     * row+3 or row-2.
     */
    public static List<String> colWiseCandyFlash(int[][] tempBoard, int probabilityValueForClash){
        List<String> points = new ArrayList<>();

        //column wise check
        for(int col=0;col<tempBoard[0].length;col++){
            for(int row=0;row<tempBoard.length-1;row++){
                if(tempBoard[row][col]==tempBoard[row+1][col]){
                    if(row+3<=tempBoard.length-1 && tempBoard[row+1][col]==tempBoard[row+3][col]){
                        points.add(row+":"+col);
                        points.add((row+1)+":"+col);
                        points.add((row+3)+":"+col);
                        return points;
                    }else if(row-2>=0 && tempBoard[row][col]==tempBoard[row-2][col]){
                        points.add((row-2)+":"+col);
                        points.add(row+":"+col);
                        points.add((row+1)+":"+col);
                        return points;
                    }
                }
            }
        }

        return points;
    }

    /**
     * this method will return the points for flashing the candies
     * it collects per row the positions of continuous runs of at least 3 candies equal to the given value
     * @param tempBoard
     * @param probabilityValueForClash
     * @return
     */
    public List<String> maxSequenceRowWise(int[][] tempBoard, int probabilityValueForClash) {
        // Works row by row. Each cell equal to probabilityValueForClash that also matches its
        // right neighbour adds both positions to hsTemp. When the run ends, it is kept in hs only
        // if it has at least three cells. Example: row V, V, V, X adds 0:0 and 0:1, then 0:1 and
        // 0:2, and at column 2 the set of three is kept. A run of two yields a set of two and is
        // dropped. Within a row, positions come out in HashSet order.
        List<String> points = new ArrayList<>();
        boolean isContinuous = false;
        HashSet<String> hs = new HashSet<>();
        for(int r=0;r<tempBoard.length;r++) {
            isContinuous = false;
            HashSet<String> hsTemp = new HashSet<>();
            for (int c = 0; c < tempBoard[0].length; c++) {
                if (tempBoard[r][c] == probabilityValueForClash) {
                    if(c!=tempBoard[0].length-1 && tempBoard[r][c] == tempBoard[r][c+1]){
                        isContinuous = true;
                    }

                    if(isContinuous) {
                        hsTemp.add(r + ":" + c);
                        hsTemp.add(r + ":" + (c + 1));
                        isContinuous = false;
                    }

                    if((c == tempBoard[0].length-1 || (c != tempBoard[0].length-1 && tempBoard[r][c] != tempBoard[r][c+1]))){
                        if(hsTemp.size()>=3){
                            hs.addAll(hsTemp);
                            hsTemp.clear();
                        }else {
                            hsTemp.clear();
                        }
                    }
                }
            }
            if(hs.size()>=3){
                for(String str:hs)
                    points.add(""+str);
            }
            hs.clear();
        }
        return points;
    }

    /**
     * Column-wise twin of maxSequenceRowWise: collects runs of three or more cells equal to
     * probabilityValueForClash down each column.
     */
    public List<String> maxSequenceColumnWise(int[][] tempBoard, int probabilityValueForClash) {
        List<String> points = new ArrayList<>();
        boolean isContinuous = false;
        HashSet<String> hs = new HashSet<>();
        for(int c=0;c<tempBoard[0].length;c++) {
            HashSet<String> hsTemp = new HashSet<>();
            for (int r = 0; r < tempBoard.length; r++) {
                if (tempBoard[r][c] == probabilityValueForClash) {
                    if(r!=tempBoard.length-1 && tempBoard[r][c] == tempBoard[r+1][c]){
                        isContinuous = true;
                    }

                    if(isContinuous) {
                        hsTemp.add(r + ":" + c);
                        hsTemp.add((r + 1) + ":" + c);
                        isContinuous = false;
                    }

                    if(r == tempBoard.length-1 || (r != tempBoard.length-1 && tempBoard[r][c] != tempBoard[r+1][c])){
                        if(hsTemp.size()>=3){
                            hs.addAll(hsTemp);
                            hsTemp.clear();
                        }else {
                            hsTemp.clear();
                        }
                    }
                }
            }
            if(hs.size()>=3){
                for(String str:hs)
                    points.add(""+str);
            }
            hs.clear();
        }
        return points;
    }

    /**
     * generate board which does not have initial candy flash condition
     * the board is generated again until it has at least one move left
     * @param initialCandyBoard
     * @param candyTypesArr
     * @param rowCount
     * @param colCount
     * @return
     */
    @Override
    public int[][] generateCandyBoard(int[][] initialCandyBoard, int[] candyTypesArr, int rowCount, int colCount) {
        // Fills the board at random, then repairs it until no row or column holds a run of three.
        // The outer loop starts again with a fresh random board when the last repair pass set no
        // flag. The flag is set only for the pattern A, A, x, A, which one swap turns into a run.
        // rowCount and colCount must fit inside the given array.
        boolean isReevaluateRequired;
        do{
            for(int i=0;i<rowCount;i++){
                for(int j=0;j<colCount;j++){
                    // A new Random is made for every cell.
                    initialCandyBoard[i][j] = candyTypesArr[new Random().nextInt(candyTypesArr.length)];
                }
            }
            do {
                isReevaluateRequired = retrieveInitialBoardWithoutSeq(initialCandyBoard, candyTypesArr);
            }while(getReevaluateFlagValue(initialCandyBoard));
        }while(!isReevaluateRequired);

        return initialCandyBoard;
    }

    /**
     * Makes one pass over every cell, rows first and then columns. Each check may repair the board
     * in place and passes the flag on, so the result is true when any check in the pass saw the A,
     * A, x, A pattern.
     */
    public static boolean retrieveInitialBoardWithoutSeq(int[][] tempBoard,int[] candyTypesArr){
        boolean isReevaluteRequired = false;

        //row check
        for(int r=0;r<tempBoard.length;r++){
            for(int c=0;c<tempBoard[0].length;c++){
                isReevaluteRequired = checkSeqRowWise(tempBoard,r,c,3,candyTypesArr,isReevaluteRequired);
            }
        }

        //col check
        for(int r=0;r<tempBoard.length;r++){
            for(int c=0;c<tempBoard[0].length;c++){
                isReevaluteRequired = checkSeqColWise(tempBoard,r,c,3,candyTypesArr,isReevaluteRequired);
            }
        }

        return isReevaluteRequired;
    }

    /**
     * Looks at the pair starting at (r,c) and the two cells after it; nothing happens unless the
     * pair is equal and c+2 lies inside the row. If c+2 is the last column and equal to the pair,
     * it gets another random type. If c+3 exists and only c+2 equals the pair, c+2 and c+3 are
     * exchanged. If c+2 and c+3 both equal it, c+2 gets another type. If c+2 differs but c+3
     * equals the pair, the flag is set. Example: A, A, A, B at c = 0 becomes A, A, B, A.
     */
    public static boolean checkSeqRowWise(int[][] tempBoard,int r,int c,int seqLen,int[] candyTypesArr,boolean flag){
        if(c < tempBoard[0].length-1){
            int elemZero = tempBoard[r][c];
            int nextElem = tempBoard[r][c+1];

            if(elemZero == nextElem){
                if(seqLen+c == tempBoard[0].length){
                    if(nextElem == tempBoard[r][c+2]){
                        //mark 3
                        tempBoard[r][c+2] = getCandyType(candyTypesArr, tempBoard[r][c+2]);
                        return flag;
                    }
                }

                if(seqLen+c < tempBoard[0].length){
                    if(nextElem == tempBoard[r][c+2]){//LOGIC =
                        // Exchanging c+2 with a different c+3 breaks the run without bringing a
                        // new type onto the board.
                        if(tempBoard[r][c+2] != tempBoard[r][c+3]){
                            int temp = tempBoard[r][c+2];
                            tempBoard[r][c+2] = tempBoard[r][c+3];
                            tempBoard[r][c+3] = temp;
                            return flag;
                        }
                    }
                }

                if(seqLen+c < tempBoard[0].length){
                    if(nextElem == tempBoard[r][c+2]){//LOGIC =
                        if(tempBoard[r][c+2] == tempBoard[r][c+3]){
                            tempBoard[r][c+2] = getCandyType(candyTypesArr, tempBoard[r][c+2]);//mark 3
                            return flag;
                        }
                    }
                }

                if(seqLen+c < tempBoard[0].length){
                    if(nextElem != tempBoard[r][c+2]){//LOGIC =
                        if(nextElem == tempBoard[r][c+3]){
                            if(!flag) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Column-wise twin of checkSeqRowWise, using rows r to r+3 of column c.
     */
    public static boolean checkSeqColWise(int[][] tempBoard,int r,int c,int seqLen,int[] candyTypesArr,boolean flag){
        if(r < tempBoard.length-1){
            int elemZero = tempBoard[r][c];
            int nextElem = tempBoard[r+1][c];

            if(elemZero == nextElem){
                if(seqLen+r == tempBoard.length){
                    if(nextElem == tempBoard[r+2][c]){
                        //mark 3
                        tempBoard[r+2][c] = getCandyType(candyTypesArr, tempBoard[r+2][c]);
                        return flag;
                    }
                }

                if(seqLen+r < tempBoard.length){
                    if(nextElem == tempBoard[r+2][c]){//LOGIC =
                        if(tempBoard[r+2][c] != tempBoard[r+3][c]){
                            int temp = tempBoard[r+2][c];
                            tempBoard[r+2][c] = tempBoard[r+3][c];
                            tempBoard[r+3][c] = temp;
                            return flag;
                        }
                    }
                }

                if(seqLen+r < tempBoard.length){
                    if(nextElem == tempBoard[r+2][c]){//LOGIC =
                        if(tempBoard[r+2][c] == tempBoard[r+3][c]){
                            tempBoard[r+2][c] = getCandyType(candyTypesArr, tempBoard[r+2][c]); //mark 3
                            return flag;
                        }
                    }
                }

                if(seqLen+r < tempBoard.length){
                    if(nextElem != tempBoard[r+2][c]){//LOGIC =
                        if(nextElem == tempBoard[r+3][c]){
                            if(!flag) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Picks uniformly among the types other than actual. findArrIndex returns an int, so
     * List.remove takes it as an index and removes the element at actual's position. actual must
     * therefore be in candyTypesArr, and at least two types are needed, or nextInt(0) throws.
     */
    public static int getCandyType(int[] candyTypesArr,int actual){
        List<Integer> newList = Arrays.stream(candyTypesArr).boxed().collect(Collectors.toList());
        newList.remove(findArrIndex(candyTypesArr,actual));
        return newList.get(new Random().nextInt(newList.size()));
    }

    /**
     * Returns the field itself, not a copy.
     */
    public int[][] currentBoardState() {
        return currentBoardState;
    }


    /**
     * Handles a move ("auto" or "from|to") on a copy of the playing board
     * and returns the marked sequences, the score and the new playing board as json
     * @param playingBoard
     * @param selfBoard
     * @param swippedPosition
     * @param candyTypesArr
     * @param candyIndexToBeMark
     * @return
     */
    @Override
    public JSONObject handleCandyMoveRequest(int[][] playingBoard, HashMap<Integer,Integer> selfBoard, String swippedPosition
            , int[][] candyTypesArr, HashMap<ArrayList<String>,Integer> candyIndexToBeMark) {

        JSONObject jsonObjectRequest = new JSONObject();
        JSONArray row = new JSONArray();
        JSONArray col = new JSONArray();
        JSONArray completeRow = new JSONArray();
        JSONArray completeColumn = new JSONArray();
        JSONArray swappedPositionIndexesInAuto = new JSONArray();

        int[][] tempBoardState = new int[playingBoard.length][];
        JSONArray tShapes = new JSONArray();
        JSONArray lShapes = new JSONArray();
        JSONArray verticalStripeArray = new JSONArray();
        JSONArray horizonalStripeArray = new JSONArray();
        JSONArray wrappedArray = new JSONArray();
        JSONArray candyBombArray = new JSONArray();

        JSONArray allWrappedIndexes = new JSONArray();

        JSONArray arrayWrappedComboIndexes = new JSONArray();

        try {
            // Every key the client reads gets a default first, so later code can fetch and extend
            // each one with get and put. score starts at 0 and the helpers raise it; the flags
            // start false, except anyValidSeqLeftFlag, which starts true.
            jsonObjectRequest.put("row",row);
            jsonObjectRequest.put("column",col);
            jsonObjectRequest.put("completeRow",completeRow);
            jsonObjectRequest.put("completeColumn",completeColumn);
            jsonObjectRequest.put("wrappedIndexes",allWrappedIndexes);
            jsonObjectRequest.put("score",0);
            jsonObjectRequest.put("tShape",tShapes);//used only in tuple
            jsonObjectRequest.put("lShape",lShapes);//used only in tuple
            jsonObjectRequest.put("verticalStriped",verticalStripeArray);//used only in tuple
            jsonObjectRequest.put("horizontalStriped",horizonalStripeArray);//used only in tuple
            jsonObjectRequest.put("wrapped",wrappedArray);//used only in tuple
            jsonObjectRequest.put("candyBomb",candyBombArray);//used only in tuple
            jsonObjectRequest.put("reevaluateFlag",false);
            jsonObjectRequest.put("candyBombActionFlag",false);
            jsonObjectRequest.put("anyValidSeqLeftFlag",true);
            jsonObjectRequest.put("wrappedComboIndexes",arrayWrappedComboIndexes);
            jsonObjectRequest.put("candyTypeToFillPlayingBoard",selfBoard);
            jsonObjectRequest.put("candyBombWithStrippedWrapped",false);
            jsonObjectRequest.put("swappedPositionIndexesInAuto",swappedPositionIndexesInAuto);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //clone playingboard to avoid perform the changes in main one
        int[][] tempPlayingBoard = (int[][]) Array.newInstance(int.class, new int[] {playingBoard.length, playingBoard[0].length});
        for (int r=0;r < playingBoard.length;r++) {
            tempPlayingBoard[r] = playingBoard[r].clone();
        }

        String from = "";
        String to = "";
        boolean isAutoMode;

        // The request is either "auto" or "from|to", with each part in "row:column" form. For any
        // other string without exactly two parts, from and to stay empty.
        if(swippedPosition.equals("auto")){
            isAutoMode = true;
        }else{
            if(swippedPosition!=null && swippedPosition.split("\\|").length==2){//not in auto
                String[] swippedPositionArray = swippedPosition.split("\\|");
                from = swippedPositionArray[0];
                to = swippedPositionArray[1];
            }
            isAutoMode = false;
        }

        boolean isWrapped = false;

        if(!isAutoMode){
            // Decided on the board before the swap. A wrapped-with-wrapped swap has already
            // cleared and refilled the board inside getEligibleShape, so the usual drop step below
            // is skipped for it.
            isWrapped = isBothCandiesAreWrapped(tempPlayingBoard,from,to);
        }

        // Mutates tempPlayingBoard: it performs the swap, places new master candies, and adds
        // scores and shape lists to the JSON. It returns the cells to clear.
        ArrayList<String> indexes = getEligibleShape(tempPlayingBoard,selfBoard,from,to,jsonObjectRequest,isAutoMode, candyTypesArr,candyIndexToBeMark);

        try {
            if(!isWrapped) {
                // The set removes repeated positions, because shapes and master-candy effects can
                // name the same cell more than once.
                Set<String> listIndexes = new HashSet<>(indexes);
                listIndexes.addAll(indexes); //will remove duplication completely by this
                indexes.clear();
                // The cleared cells are marked -1 next, so the drop step can tell them from cells
                // that keep their candy.
                indexes.addAll(listIndexes);

                //mark minus one for all valid shapes
                markMinusOneForValidShapes(tempPlayingBoard, indexes.toArray(new String[indexes.size()]));

                //candies drop into the removed points and the empty positions get filled
                JSONObject jsonResult = swapAndValidateCandiesPosition(tempPlayingBoard, -2, playingBoard.length, playingBoard.length, selfBoard, candyTypesArr);
                // The drop above uses fill value -2, so every vacated top cell is refilled, with
                // candyTypesArr serving as the static refill board. The board's row count is
                // passed as both height and width, so a square board is assumed.
                tempBoardState = (int[][]) jsonResult.get("candyBoard");

                jsonObjectRequest.put("swappedPosition", jsonResult.getJSONArray("swappedPosition"));
                jsonObjectRequest.put("playingBoard", tempBoardState);
            }else{
                // The board refilled during the wrapped combination is read back from the JSON,
                // and 400 is taken off the score that the combination added.
                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score") - 400);
                tempBoardState = (int[][]) jsonObjectRequest.get("playingBoard");
            }

            // reevaluateFlag is true when the new board still holds a run of three. Only when it
            // holds none is anyValidSeqLeftFlag set to whether some move can still make one.
            boolean isRows =  getReevaluateFlagValue(tempBoardState);
            jsonObjectRequest.put("reevaluateFlag",isRows);
            if(!isRows){
                isRows = isAnyValidSeqLeft(tempBoardState);
                jsonObjectRequest.put("anyValidSeqLeftFlag",isRows);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a JSONException interrupts the block above before tempBoardState is assigned, the
        // field receives the array of null rows created at the start.
        currentBoardState = tempBoardState;

        return jsonObjectRequest;
    }

    public ArrayList<String> getEligibleShape(int[][] playingBoard, HashMap<Integer,Integer> selfBoard, String from, String to
            , JSONObject jsonObjectRequest,boolean isAutoMode, int[][] candyTypesArr, HashMap<ArrayList<String>,Integer> candyIndexToBeMark){
        // indexes gathers the cells to clear, and rem holds cells that became master candies and
        // must stay. containedMasterCombination holds runs that breakAutoModeForSameCandySeq
        // replaced instead of clearing. No later shape may use a cell from any of these lists.
        ArrayList<String> indexes = new ArrayList<>();
        ArrayList<String> rem = new ArrayList<>();
        ArrayList<String> indexesBothPositions = new ArrayList<>();

        ArrayList<String> filterIndexesByMasterToMaster = new ArrayList<>();
        ArrayList<String> filterIndexesByWrapped = new ArrayList<>();
        ArrayList<String> containedMasterCombination = new ArrayList<>();

        // Auto mode tries every cell as the centre of a row run, a column run, an L and a T, all
        // found on a plain-type copy. The shapes that survive go to getEligibleShapeIndexes with
        // the cell as both from and to, so any new master candy lands on that cell.
        if(isAutoMode){
            int[][] currentBoardTempArr = new int[playingBoard.length][];
            for(int r=0;r < playingBoard.length;r++) {
                currentBoardTempArr[r] = playingBoard[r].clone();
            }

            // Shapes are found on plain types, so a striped or wrapped candy joins runs of its own
            // colour.
            convertBoardIntoNormalCandyBoard(currentBoardTempArr);
            for(int i=0;i< playingBoard.length;i++){
                for(int j=0;j< playingBoard[0].length;j++){
                    if(indexes.contains(i +":"+j))
                        continue;

                    if(rem.contains(i +":"+j))
                        continue;

                    if(containedMasterCombination.contains(i +":"+j))
                        continue;

                    int candyType = currentBoardTempArr[i][j];

                    ArrayList<String> rowSeq = markValidRowSeqForCandy(candyType,currentBoardTempArr,i,j);
                    ArrayList<String> colSeq = markValidColSeqForCandy(candyType,currentBoardTempArr,i,j);
                    ArrayList<String> lShapeSeq = markValidLShapeForCandy(candyType,currentBoardTempArr,i,j,3);
                    ArrayList<String> tShapeSeq = markValidTShapeForCandy(candyType,currentBoardTempArr,i,j,3);

                    // A shape that reuses a claimed cell is emptied, so each cell is cleared at
                    // most once per pass.
                    if(rowSeq.stream().anyMatch(indexes::contains) || rowSeq.stream().anyMatch(rem::contains)
                            || rowSeq.stream().anyMatch(containedMasterCombination::contains)){
                        rowSeq.clear();
                    }

                    if(colSeq.stream().anyMatch(indexes::contains) || colSeq.stream().anyMatch(rem::contains)
                            || colSeq.stream().anyMatch(containedMasterCombination::contains)){
                        colSeq.clear();
                    }

                    if(lShapeSeq.stream().anyMatch(indexes::contains) || lShapeSeq.stream().anyMatch(rem::contains)
                            || lShapeSeq.stream().anyMatch(containedMasterCombination::contains)){
                        lShapeSeq.clear();
                    }

                    if(tShapeSeq.stream().anyMatch(indexes::contains) || tShapeSeq.stream().anyMatch(rem::contains)
                            || tShapeSeq.stream().anyMatch(containedMasterCombination::contains)){
                        tShapeSeq.clear();
                    }

                    // The exclusion list is rebuilt from everything used so far, so a master candy
                    // inside the new shape cannot fire into cells already claimed.
                    if(rowSeq.size()>0 || colSeq.size()>0 || lShapeSeq.size()>0 || tShapeSeq.size()>0){
                        filterIndexesByWrapped.clear();
                        filterIndexesByWrapped.addAll(indexes);
                        filterIndexesByWrapped.addAll(rem);
                        filterIndexesByWrapped.addAll(containedMasterCombination);

                        indexes.addAll(getEligibleShapeIndexes(playingBoard,selfBoard,rowSeq,colSeq,lShapeSeq,tShapeSeq,
                                jsonObjectRequest,i,j,i,j, isAutoMode,rem,candyTypesArr,filterIndexesByWrapped,candyIndexToBeMark,containedMasterCombination));
                    }
                }
            }
        }else{
            // Manual mode: both parts are "row:column", with p holding rows and q holding columns.
            String[] swippedPositionArray = from.split(":");
            String[] swippedToPositionArray = to.split(":");

            //clone keeps the candies as they were before the swap
            int[][] currentBoardTempArr = new int[playingBoard.length][];
            for(int r=0;r < playingBoard.length;r++) {
                currentBoardTempArr[r] = playingBoard[r].clone();
            }

            int p1 = Integer.parseInt(swippedPositionArray[0]);
            int p2 = Integer.parseInt(swippedToPositionArray[0]);
            int q1 = Integer.parseInt(swippedPositionArray[1]);
            int q2 = Integer.parseInt(swippedToPositionArray[1]);

            // Both swapped cells are kept for the bomb helpers. Those helpers exclude them from
            // blast scoring and clear them at the end.
            indexesBothPositions.add(from);
            indexesBothPositions.add(to);

            //swap the two candies on the playing board
            int tempInt = playingBoard[p2][q2];
            // The swap is made on the board passed in, which is handleCandyMoveRequest's copy, and
            // it stays in place even when no run results.
            playingBoard[p2][q2] =  playingBoard[p1][q1];
            playingBoard[p1][q1] = tempInt;

            //check if combination is there SUCH AS:ALL CANDY BOMB,A BOMB SIMPLE CANDY,VERTICAL STRIper,HORIZONAL STRIPER,WRAPPED
            //to another and will return the valid points
            if(isBothPositionHasMasterCandy(currentBoardTempArr,swippedPositionArray,swippedToPositionArray)){
                //isAutoMode is set when no score has to be added for the returned indexes
                if(isCandyBomb(currentBoardTempArr,p1,q1) && isCandyBomb(currentBoardTempArr,p2,q2)){
                    //bomb removes whole board and thus empty board
                    indexes = swappedCandyBombWithCandyBomb(playingBoard,indexesBothPositions,jsonObjectRequest);
                    // Combinations are judged on the pre-swap copy, where p1,q1 still holds the
                    // first candy. Setting isAutoMode here only skips the scoring below, since the
                    // bomb helpers score for themselves.
                    isAutoMode = true;
                }else if(isCandyBomb(currentBoardTempArr,p1,q1) && (isWrappedCandy(currentBoardTempArr,p2,q2)
                        || isHorizonalStripedCandy(currentBoardTempArr,p2,q2) || isVerticalStripedCandy(currentBoardTempArr,p2,q2))){
                    //candy bomb turns all candies of the other type into its master candy
                    indexes = swappedCandyWithCandyBomb(playingBoard,selfBoard,playingBoard[p1][q1],p1,q1,indexesBothPositions, jsonObjectRequest,candyTypesArr);
                    // The call above passes playingBoard[p1][q1], which after the swap holds the
                    // candy that came from the other cell. The bomb therefore acts on that striped
                    // or wrapped candy at its new position.
                    isAutoMode = true;
                }else if(isCandyBomb(currentBoardTempArr,p2,q2) && (isWrappedCandy(currentBoardTempArr,p1,q1)
                        || isHorizonalStripedCandy(currentBoardTempArr,p1,q1) || isVerticalStripedCandy(currentBoardTempArr,p1,q1))){
                    //candy bomb turns all candies of the other type into its master candy
                    indexes = swappedCandyWithCandyBomb(playingBoard,selfBoard,playingBoard[p2][q2],p2,q2,indexesBothPositions, jsonObjectRequest,candyTypesArr);
                    isAutoMode = true;
                }else if(isWrappedCandy(currentBoardTempArr,p2,q2) && (isHorizonalStripedCandy(currentBoardTempArr,p1,q1)
                        || isVerticalStripedCandy(currentBoardTempArr,p1,q1))){
                    // Wrapped with striped clears three full rows and three full columns around
                    // the cell the wrapped candy moved into.
                    indexes = getFullRowColIndexes(playingBoard,selfBoard,p1,q1,false,false,false,true,false,jsonObjectRequest,candyTypesArr,filterIndexesByWrapped,isAutoMode);
                }else if((isHorizonalStripedCandy(currentBoardTempArr,p2,q2) || isVerticalStripedCandy(currentBoardTempArr,p2,q2))
                        && isWrappedCandy(currentBoardTempArr,p1,q1)) {
                    // Same as the case above, with the roles swapped; the wrapped candy now sits
                    // on the second cell.
                    indexes = getFullRowColIndexes(playingBoard, selfBoard, p2, q2, false, false, false, true, false,jsonObjectRequest,candyTypesArr, filterIndexesByWrapped,isAutoMode);
                }else if((isHorizonalStripedCandy(currentBoardTempArr,p2,q2) || isVerticalStripedCandy(currentBoardTempArr,p2,q2))
                        && (isHorizonalStripedCandy(currentBoardTempArr,p1,q1) || isVerticalStripedCandy(currentBoardTempArr,p1,q1))) {
                    // Two striped candies clear the full row and the full column through the
                    // second cell.
                    indexes = getFullRowColIndexes(playingBoard, selfBoard, p2, q2, false, true, true, false, false,jsonObjectRequest,candyTypesArr, filterIndexesByWrapped,isAutoMode);
                }else if(isWrappedCandy(currentBoardTempArr,p2,q2) && isWrappedCandy(currentBoardTempArr,p1,q1)) {
                    // Two wrapped candies: the 3x3 area around the second cell is cleared and
                    // refilled twice inside getFullRowColIndexes, which also scores it.
                    indexes = getFullRowColIndexes(playingBoard, selfBoard, p2, q2, true, false, false, false, true,jsonObjectRequest,candyTypesArr, filterIndexesByWrapped,isAutoMode);
                    isAutoMode = true;
                } else{
                    isAutoMode = true;
                }

                // Only the striped pairs and the wrapped-with-striped pairs score here, and the
                // two swapped cells are left out of that score.
                if(!isAutoMode) {
                    filterIndexesByMasterToMaster.addAll(indexes);
                    filterIndexesByMasterToMaster.removeAll(indexesBothPositions);

                    setScoreByCandyType(playingBoard, filterIndexesByMasterToMaster, jsonObjectRequest);
                }

                return indexes;
            }else if(isCandyBomb(currentBoardTempArr,p1,q1)){
                //candy bomb turns all candies of the other type into its master candy
                indexes = swappedCandyWithCandyBomb(playingBoard,selfBoard,playingBoard[p1][q1],p1,q1,indexesBothPositions, jsonObjectRequest,candyTypesArr);
            } else if(isCandyBomb(currentBoardTempArr,p2,q2)){
                //candy bomb turns all candies of the other type into its master candy
                indexes = swappedCandyWithCandyBomb(playingBoard,selfBoard,playingBoard[p2][q2],p2,q2,indexesBothPositions, jsonObjectRequest,candyTypesArr);
            }

            // A bomb swapped with a plain candy was handled just above, the bomb acting on the
            // plain candy now in the bomb's former cell. Any bomb result is final; otherwise
            // ordinary shapes are looked for.
            if(indexes.size()>0){
                return indexes;
            }

            //clone the swapped board to avoid perform the changes in main one
            currentBoardTempArr = new int[playingBoard.length][];
            // A new copy is taken after the swap and reduced to plain types, so shapes are found
            // by colour. getEligibleShapeIndexes still writes to the real board.
            for(int r=0;r < playingBoard.length;r++) {
                currentBoardTempArr[r] = playingBoard[r].clone();
            }

            convertBoardIntoNormalCandyBoard(currentBoardTempArr);

            // Each search looks at the "to" cell before the "from" cell. from is passed as p1,q1
            // and to as p2,q2.
            indexes = getEligibleShapeIndexes(playingBoard,selfBoard,
                    retrieveValidRowSeqFormations(currentBoardTempArr,from,to),
                    retrieveValidColSeqFormations(currentBoardTempArr,from,to),
                    retrieveValidLShapeFormations(currentBoardTempArr,from,to),
                    retrieveValidTShapeFormations(currentBoardTempArr,from,to),
                    jsonObjectRequest,p1,q1,p2,q2,isAutoMode,rem,candyTypesArr,filterIndexesByWrapped,candyIndexToBeMark,containedMasterCombination);
        }

        return indexes;
    }

    /**
     * return the indexes for registering the points(either row or column or l or t)
     * and puts the master candy created by the sequence on the to or from position
     * @param playingBoard
     * @param selfBoard
     * @param rowSeq
     * @param columnSeq
     * @param lSeq
     * @param tSeq
     * @param jsonObjectRequest
     * @param fromRow
     * @param fromCol
     * @param toRow
     * @param toCol
     * @param isAutoMode
     * @param rem
     * @param candyTypesArr
     * @param filterIndexesByWrapped
     * @param candyIndexToBeMark
     * @param containedMasterCombination
     * @return
     */
    public ArrayList<String> getEligibleShapeIndexes(int[][] playingBoard, HashMap<Integer,Integer> selfBoard, ArrayList<String> rowSeq
            , ArrayList<String> columnSeq, ArrayList<String> lSeq, ArrayList<String> tSeq
            , JSONObject jsonObjectRequest, int fromRow, int fromCol, int toRow, int toCol,boolean isAutoMode
            , ArrayList<String> rem, int[][] candyTypesArr, ArrayList<String> filterIndexesByWrapped, HashMap<ArrayList<String>, Integer> candyIndexToBeMark
            , ArrayList<String> containedMasterCombination){

        // points collects the cells to clear. The cell that receives a new master candy is taken
        // out of points and added to rem, so it survives the clearing.
        ArrayList<String> points = new ArrayList<>();
        ArrayList<String> filterIndexesByMasterIndexes = new ArrayList<>();
        // Plain values of the two cells, used below as the index into a master table.
        int normalToCandy = retriveNormalCandyTypeFromMasterCandy(playingBoard[toRow][toCol]);
        int normalFromCandy = retriveNormalCandyTypeFromMasterCandy(playingBoard[fromRow][fromCol]);

        try {
            // Priority: a row of 5 or more, then a column of 5 or more (candy bomb); an L, then a
            // T (wrapped); a row of 4, then a column of 4 (striped); then a row or column of 3. A
            // run of 6 or more uses only its first five positions: the start cell, then the cells
            // to its right, then those to its left.
            if(rowSeq.size() >0 && rowSeq.size()>=5){
                //will convert this into bomb
                ArrayList<String> masterCandy = new ArrayList<>(rowSeq.subList(0, 5));//5 make bomb
                ArrayList<String> masterCandySeq = masterCandy;

                // Fires the master candies inside the run first. When that fails, because an
                // effect would hit an excluded cell, the whole shape is abandoned with nothing to
                // clear.
                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,masterCandy,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                // Adds the cells hit by the fired master candies.
                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("row",((JSONArray) jsonObjectRequest.get("row")).put(masterCandySeq));

                //keep candy bomb on to point
                JSONArray candyBombArray = (JSONArray) jsonObjectRequest.get("candyBomb");
                // The new bomb goes on "to" when the run contains it, otherwise on "from". In auto
                // mode both are the scanned cell.
                if(masterCandySeq.contains(toRow+":"+toCol)){
                    candyBombArray.put(toRow+":"+toCol);
                    rem.add(toRow+":"+toCol);
                    playingBoard[toRow][toCol] = CandyBoard.CANDY_BOMB;

                    points.addAll(masterCandySeq);
                    points.remove(toRow+":"+toCol);
                }else{
                    candyBombArray.put(fromRow+":"+fromCol);
                    rem.add(fromRow+":"+fromCol);
                    playingBoard[fromRow][fromCol] = CandyBoard.CANDY_BOMB;

                    points.addAll(masterCandySeq);
                    points.remove(fromRow + ":" + fromCol);
                }
                jsonObjectRequest.put("candyBomb",candyBombArray);

                // A bomb-making run scores only SCORE_FOR_CANDY_BOMB, plus whatever
                // processMasterCandyInValidSeq added for fired master candies. Its plain cells are
                // not scored one by one.
                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_CANDY_BOMB);
            }else if(columnSeq.size() >0 && columnSeq.size()>=5){
                // Same steps as the row case, for a column of 5 or more.
                ArrayList<String> masterCandy = new ArrayList<>(columnSeq.subList(0, 5));
                ArrayList<String> masterCandySeq = masterCandy;

                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,masterCandy,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("column",((JSONArray) jsonObjectRequest.get("column")).put(masterCandySeq));

                //keep candy bomb on to point
                JSONArray candyBombArray = (JSONArray) jsonObjectRequest.get("candyBomb");
                if(masterCandySeq.contains(toRow+":"+toCol)){
                    candyBombArray.put(toRow+":"+toCol);
                    rem.add(toRow+":"+toCol);
                    playingBoard[toRow][toCol] = CandyBoard.CANDY_BOMB;

                    points.addAll(masterCandySeq);
                    points.remove(toRow+":"+toCol);
                }else{
                    candyBombArray.put(fromRow+":"+fromCol);
                    rem.add(fromRow+":"+fromCol);
                    playingBoard[fromRow][fromCol] = CandyBoard.CANDY_BOMB;

                    points.addAll(masterCandySeq);
                    points.remove(fromRow + ":" + fromCol);
                }
                jsonObjectRequest.put("candyBomb",candyBombArray);

                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_CANDY_BOMB);
            }else if(lSeq.size() >0){
                //make the candy wraped

                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,lSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("lShape",((JSONArray) jsonObjectRequest.get("lShape")).put(lSeq));

                JSONArray wrapped = (JSONArray) jsonObjectRequest.get("wrapped");
                //making it a wrapped candy : changing the value in reference array block
                if(lSeq.contains(toRow+":"+toCol)) {
                    // The plain candy value is used directly as the index into WRAPPED_CANDY.
                    playingBoard[toRow][toCol] = CandyBoard.WRAPPED_CANDY[normalToCandy];
                    wrapped.put(toRow+":"+toCol+"-"+playingBoard[toRow][toCol]);
                    rem.add(toRow+":"+toCol);

                    points.addAll(lSeq);

                    points.remove(toRow + ":" + toCol);
                }else{
                    playingBoard[fromRow][fromCol] = CandyBoard.WRAPPED_CANDY[normalFromCandy];
                    wrapped.put(fromRow+":"+fromCol+"-"+playingBoard[fromRow][fromCol]);
                    rem.add(fromRow+":"+fromCol);

                    points.addAll(lSeq);

                    points.remove(fromRow + ":" + fromCol);
                }
                jsonObjectRequest.put("wrapped",wrapped);

                // L shapes and T shapes both score SCORE_FOR_WRAPPED_CANDY.
                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_WRAPPED_CANDY);
            }else if(tSeq.size() >0){
                //make candy wrapped

                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,tSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("tShape",((JSONArray) jsonObjectRequest.get("tShape")).put(tSeq));

                JSONArray wrapped = (JSONArray) jsonObjectRequest.get("wrapped");
                //making it a wrapped candy : changing the value in reference array block
                if(tSeq.contains(toRow+":"+toCol)){
                    playingBoard[toRow][toCol] = CandyBoard.WRAPPED_CANDY[normalToCandy];
                    wrapped.put(toRow+":"+toCol+"-"+playingBoard[toRow][toCol]);
                    rem.add(toRow+":"+toCol);

                    points.addAll(tSeq);

                    points.remove(toRow + ":" + toCol);
                }else{
                    playingBoard[fromRow][fromCol] = CandyBoard.WRAPPED_CANDY[normalFromCandy];
                    wrapped.put(fromRow+":"+fromCol+"-"+playingBoard[fromRow][fromCol]);
                    rem.add(fromRow+":"+fromCol);

                    points.addAll(tSeq);

                    points.remove(fromRow + ":" + fromCol);
                }
                jsonObjectRequest.put("wrapped",wrapped);

                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_WRAPPED_CANDY);
            }else if(rowSeq.size() == 4){
                //make candy vertical or horizontal

                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,rowSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("row",((JSONArray) jsonObjectRequest.get("row")).put(rowSeq));

                JSONArray horizontal = (JSONArray) jsonObjectRequest.get("horizontalStriped");
                JSONArray vertical = (JSONArray) jsonObjectRequest.get("verticalStriped");
                // A row of four gives a horizontal striped candy when fromRow equals toRow, which
                // is a swap along the row and always the case in auto mode, where both are the
                // same cell. Otherwise it gives a vertical striped candy.
                if(rowSeq.contains(toRow+":"+toCol)) {
                    if(toRow == fromRow) {
                        playingBoard[toRow][toCol] = CandyBoard.HORIZONAL_STRIPED_CANDY[normalToCandy];
                        horizontal.put(toRow + ":" + toCol+"-"+playingBoard[toRow][toCol]);
                    }
                    else {
                        playingBoard[toRow][toCol] = CandyBoard.VERTICAL_STRIPED_CANDY[normalToCandy];
                        vertical.put(toRow + ":" + toCol+"-"+playingBoard[toRow][toCol]);
                    }
                    rem.add(toRow+":"+toCol);

                    points.addAll(rowSeq);

                    points.remove(toRow + ":" + toCol);
                }else{
                    if(toRow == fromRow) {
                        playingBoard[fromRow][fromCol] = CandyBoard.HORIZONAL_STRIPED_CANDY[normalFromCandy];
                        horizontal.put(fromRow + ":" + fromCol+"-"+playingBoard[fromRow][fromCol]);
                    }
                    else {
                        playingBoard[fromRow][fromCol] = CandyBoard.VERTICAL_STRIPED_CANDY[normalFromCandy];
                        vertical.put(fromRow + ":" + fromCol+"-"+playingBoard[fromRow][fromCol]);
                    }
                    rem.add(fromRow+":"+fromCol);

                    points.addAll(rowSeq);

                    points.remove(fromRow+":"+fromCol);
                }

                if(toRow == fromRow){//HORIZONAL
                    jsonObjectRequest.put("horizontalStriped",horizontal);
                }else{
                    jsonObjectRequest.put("verticalStriped",vertical);
                }

                // Striped candies score SCORE_FOR_STRIPED_CANDY.
                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_STRIPED_CANDY);
            }else if(columnSeq.size() == 4){

                // Column of four: same placement rule, horizontal only when the two cells share a
                // row.
                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,columnSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("column",((JSONArray) jsonObjectRequest.get("column")).put(columnSeq));

                JSONArray horizontal = (JSONArray) jsonObjectRequest.get("horizontalStriped");
                JSONArray vertical = (JSONArray) jsonObjectRequest.get("verticalStriped");
                if(columnSeq.contains(toRow+":"+toCol)) {
                    if(toRow == fromRow) {
                        playingBoard[toRow][toCol] = CandyBoard.HORIZONAL_STRIPED_CANDY[normalToCandy];
                        horizontal.put(toRow + ":" + toCol+"-"+playingBoard[toRow][toCol]);
                    }
                    else {
                        playingBoard[toRow][toCol] = CandyBoard.VERTICAL_STRIPED_CANDY[normalToCandy];
                        vertical.put(toRow + ":" + toCol+"-"+playingBoard[toRow][toCol]);
                    }
                    rem.add(toRow+":"+toCol);

                    points.addAll(columnSeq);

                    points.remove(toRow + ":" + toCol);
                }else{
                    if(toRow == fromRow) {
                        playingBoard[fromRow][fromCol] = CandyBoard.HORIZONAL_STRIPED_CANDY[normalFromCandy];
                        horizontal.put(fromRow + ":" + fromCol+"-"+playingBoard[fromRow][fromCol]);
                    }
                    else {
                        playingBoard[fromRow][fromCol] = CandyBoard.VERTICAL_STRIPED_CANDY[normalFromCandy];
                        vertical.put(fromRow + ":" + fromCol+"-"+playingBoard[fromRow][fromCol]);
                    }
                    rem.add(fromRow+":"+fromCol);

                    points.addAll(columnSeq);

                    points.remove(fromRow+":"+fromCol);
                }

                if(toRow == fromRow){//HORIZONAL
                    jsonObjectRequest.put("horizontalStriped",horizontal);
                }else{
                    jsonObjectRequest.put("verticalStriped",vertical);
                }

                jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score")+CandyBoard.SCORE_FOR_STRIPED_CANDY);
            }else if(rowSeq.size() == 3){
                // For a run of three, processMasterCandyInValidSeq also scores the run's plain
                // cells, so no score is added here.
                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,rowSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("row",((JSONArray) jsonObjectRequest.get("row")).put(rowSeq));

                // In auto mode, a run of three that has come up repeatedly may be replaced in
                // place instead of cleared. Its cells are then kept out of points and reserved in
                // containedMasterCombination.
                boolean br = isAutoMode ? breakAutoModeForSameCandySeq(playingBoard,jsonObjectRequest,isAutoMode,rowSeq,candyIndexToBeMark,selfBoard):false;
                if(!br) {
                    points.addAll(rowSeq);
                }else{
                    containedMasterCombination.addAll(rowSeq);
                }
            }else if(columnSeq.size() == 3){

                // Column of three: same steps as the row case.
                if(!processMasterCandyInValidSeq(playingBoard,selfBoard,columnSeq,jsonObjectRequest,candyTypesArr
                        ,filterIndexesByWrapped,filterIndexesByMasterIndexes,isAutoMode)){
                    return points;
                }

                points.addAll(filterIndexesByMasterIndexes);

                //adding to json
                jsonObjectRequest.put("column",((JSONArray) jsonObjectRequest.get("column")).put(columnSeq));

                boolean br = isAutoMode ? breakAutoModeForSameCandySeq(playingBoard,jsonObjectRequest,isAutoMode,columnSeq,candyIndexToBeMark,selfBoard):false;
                if(!br) {
                    points.addAll(columnSeq);
                }else{
                    containedMasterCombination.addAll(columnSeq);
                }
            }
        } catch (JSONException e) {
            // A JSON error only prints its message, and the points gathered so far are still
            // returned.
            System.out.println(e.getMessage());
        }

        return points;
    }

    /**
     * List will containing points for row
     * @param tempBoard
     * @param position1
     * @param position2
     * @return
     */
    public ArrayList<String> retrieveValidRowSeqFormations(int[][] tempBoard,String position1, String position2) {
        ArrayList<String> validT = new ArrayList<>();

        String[] arrP1 = position1.split(":");
        String[] arrP2 = position2.split(":");

        int x1 = Integer.parseInt(arrP1[0]);
        int x2 = Integer.parseInt(arrP2[0]);
        int y1 = Integer.parseInt(arrP1[1]);
        int y2 = Integer.parseInt(arrP2[1]);

        int to = tempBoard[Integer.parseInt(arrP2[0])][Integer.parseInt(arrP2[1])];
        int from = tempBoard[Integer.parseInt(arrP1[0])][Integer.parseInt(arrP1[1])];

        // The "to" cell's run wins outright at exactly five cells; otherwise the longer of the two
        // runs wins, with a tie going to "to". Example: to gives 3 cells and from gives 4, so
        // from's run is returned. Both empty gives an empty list.
        ArrayList<String> validTOTo = markValidRowSeqForCandy(to ,tempBoard,x2,y2);
        if(validTOTo.size() == 5){
            return validTOTo;
        }

        ArrayList<String> validTOTFrom = markValidRowSeqForCandy(from ,tempBoard,x1,y1);

        if(validTOTo.size()>0 && (validTOTo.size() >= validTOTFrom.size())){
            validT = validTOTo;
        }else if(validTOTFrom.size() >0){
            validT = validTOTFrom;
        }

        return validT;
    }

    /**
     * List will containing points for row
     * @param candyType
     * @param tempBoard
     * @param x1
     * @param y1
     * @return
     */
    public ArrayList<String> markValidRowSeqForCandy(int candyType ,int[][] tempBoard, int x1,int y1){
        // Counts the start cell, then walks right and then left over cells equal to candyType and
        // to their neighbour. Positions are listed in that order: start, rightward, leftward.
        // Example: row B, A, A, A, C from (0,2) with A gives "0:2", "0:3", "0:1". Fewer than three
        // cells gives an empty list, and so does a start cell that differs from candyType.
        ArrayList<String> validT = new ArrayList<>();
        int count ;

        validT.add(x1+":"+y1);
        count = 1;//first one is counted by default candy
        //row forward
        int rowIndexTempFormark = y1;
        while (rowIndexTempFormark< tempBoard[0].length-1 && candyType == tempBoard[x1][rowIndexTempFormark+1]
                && tempBoard[x1][rowIndexTempFormark+1] == tempBoard[x1][rowIndexTempFormark]){
            count = count+1;
            validT.add(x1+":"+ (rowIndexTempFormark+1));
            rowIndexTempFormark= rowIndexTempFormark+1;
        }

        //row backward
        rowIndexTempFormark = y1;
        while (rowIndexTempFormark>0 && candyType == tempBoard[x1][rowIndexTempFormark-1]
                && tempBoard[x1][rowIndexTempFormark-1]==tempBoard[x1][rowIndexTempFormark]){
            count = count+1;
            validT.add(x1+":"+ (rowIndexTempFormark-1));
            rowIndexTempFormark= rowIndexTempFormark-1;
        }

        if(count >= 3){
            return validT;
        }else{
            validT.clear();
            return validT;
        }
    }

    /**
     * return the points for column
     * @param tempBoard
     * @param position1
     * @param position2
     * @return
     */
    public ArrayList<String> retrieveValidColSeqFormations(int[][] tempBoard,String position1, String position2) {
        // Column twin of retrieveValidRowSeqFormations, with the same choice rule.
        ArrayList<String> validT = new ArrayList<>();
        String[] arrP1 = position1.split(":");
        String[] arrP2 = position2.split(":");

        int x1 = Integer.parseInt(arrP1[0]);
        int x2 = Integer.parseInt(arrP2[0]);
        int y1 = Integer.parseInt(arrP1[1]);
        int y2 = Integer.parseInt(arrP2[1]);

        int to = tempBoard[Integer.parseInt(arrP2[0])][Integer.parseInt(arrP2[1])];
        int from = tempBoard[Integer.parseInt(arrP1[0])][Integer.parseInt(arrP1[1])];

        ArrayList<String> validTOTo = markValidColSeqForCandy(to ,tempBoard,x2,y2);
        if(validTOTo.size() == 5){
            return validTOTo;
        }

        ArrayList<String> validTOTFrom = markValidColSeqForCandy(from ,tempBoard,x1,y1);

        if(validTOTo.size()>0 && (validTOTo.size() >= validTOTFrom.size())){
            validT = validTOTo;
        }else if(validTOTFrom.size() >0){
            validT = validTOTFrom;
        }

        return validT;
    }

    /**
     * returns the node points for column
     * @param candyType
     * @param tempBoard
     * @param x1
     * @param y1
     * @return
     */
    public ArrayList<String> markValidColSeqForCandy(int candyType ,int[][] tempBoard, int x1,int y1){
        // Column twin of markValidRowSeqForCandy: lists the start cell, then the cells downward,
        // then upward.
        ArrayList<String> validT = new ArrayList<>();
        int count ;

        validT.add(x1+":"+y1);
        count = 1;//first one is counted by default candy
        //mark column forward
        int rowIndexTempFormark = x1;
        while ((rowIndexTempFormark < tempBoard.length -1) && (candyType == tempBoard[rowIndexTempFormark+1][y1])
                && (tempBoard[rowIndexTempFormark+1][y1] == tempBoard[rowIndexTempFormark][y1])){
            count = count+1;
            validT.add((rowIndexTempFormark+1)+":"+ y1);
            rowIndexTempFormark= rowIndexTempFormark+1;
        }

        //column backward
        rowIndexTempFormark = x1;
        while (rowIndexTempFormark>0 && candyType == tempBoard[rowIndexTempFormark-1][y1]
                && tempBoard[rowIndexTempFormark-1][y1]==tempBoard[rowIndexTempFormark][y1]){
            count = count+1;
            validT.add((rowIndexTempFormark-1)+":"+ y1);
            rowIndexTempFormark= rowIndexTempFormark-1;
        }

        if(count >= 3){
            return validT;
        }else{
            validT.clear();
            return validT;
        }
    }

    /**
     * it will return the value will true if any row or column is having 3 or more equal candies
     * @param tempBoard
     * @return
     */
    public boolean getReevaluateFlagValue(int[][] tempBoard) {
        //clone tempBoardState to avoid perform the changes in main one
        int[][] currentBoardTempArr = new int[tempBoard.length][];
        // Normalises a copy, so master candies count as their plain type and the board passed in
        // is left untouched.
        for(int r=0;r < tempBoard.length;r++) {
            currentBoardTempArr[r] = tempBoard[r].clone();
        }

        //CONVERT INTO NORMAL BOARD //SEQ PROVIDED WILL BE VALID SHAPE FOR NORMAL SO DETERMINE ONLY NORMAL VALUE SHAPE
        convertBoardIntoNormalCandyBoard(currentBoardTempArr);

        // Stops at the first cell that lies in a row or column run of three.
        for(int i=0;i< tempBoard.length;i++){
            for(int j=0;j< tempBoard[0].length;j++){

                int candyType = currentBoardTempArr[i][j];
                ArrayList<String> rowSeq = markValidRowSeqForCandy(candyType,currentBoardTempArr,i,j);
                ArrayList<String> colSeq = markValidColSeqForCandy(candyType,currentBoardTempArr,i,j);

                if(rowSeq.size()>0 || colSeq.size()>0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * this method will return a array defined and that too having NoOfRotation given
     * @param arrToFollowRotation
     * @param rowNo
     * @param rotationCount
     * @return
     */
    @Override
    public int[][] generateCandyPreDefinedBoard(int[][] arrToFollowRotation,int[] rowNo, int rotationCount) {
        //CANDY BOARD IS MADE OF ROWS SO i.e < length = rows
        int[][] candyBoard = new int[rowNo.length*rotationCount + rowNo.length][];

        // The board gets rowNo.length*(rotationCount+1) rows: the listed rows once, then
        // rotationCount more times. Example: rowNo {0,2} with rotationCount 2 gives rows
        // 0,2,0,2,0,2. The row arrays are placed, not copied, so repeated rows share one array. A
        // change to one cell shows in every repeat and in arrToFollowRotation.
        List<Object> list = new ArrayList<Object>();

        for(int i=0;i<rowNo.length;i++){
            list.add(arrToFollowRotation[rowNo[i]]);
        }

        for(int i=0;i<rotationCount;i++){
            for(int j=0;j<rowNo.length;j++){
                list.add(arrToFollowRotation[rowNo[j]]);
            }
        }

        Object[] objects = list.toArray();
        for(int c=0;c<objects.length;c++){
            candyBoard[c] = (int[]) objects[c];
        }

        return candyBoard;
    }

    public static ArrayList<String> swappedCandyWithCandyBomb(int[][] playingBoard, HashMap<Integer, Integer> selfBoard
            , int candyToBeBurned,int fromRow,int fromCol,ArrayList<String> indexesBothPositions, JSONObject jsonObjectRequest,int[][] candyTypesArr) {

        //ARR = candy bomb any candycombination point from 0,0 to end
        ArrayList<String> indexes = new ArrayList<>();
        ArrayList<String> verticalStriperCandyIndexes = new ArrayList<>();
        ArrayList<String> horizonalStriperCandyIndexes = new ArrayList<>();
        ArrayList<String> wrappedCandyIndexes = new ArrayList<>();
        ArrayList<String> points = new ArrayList<>();
        ArrayList<String> allPoints = new ArrayList<>();
        ArrayList<String> noExcludedIndexes = new ArrayList<>();

        // The master kind of candyToBeBurned decides the effect. A plain value matches no table
        // and serves as its own plain type.
        int horizonalVal = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,candyToBeBurned);
        int verticalVal = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,candyToBeBurned);
        int wrappedVal = findArrIndex(CandyBoard.WRAPPED_CANDY,candyToBeBurned);

        int normalCandy;
        if(horizonalVal!=-1){
            normalCandy = CandyBoard.supportedCandyTypes[horizonalVal];
        }else if(verticalVal!=-1){
            normalCandy = CandyBoard.supportedCandyTypes[verticalVal];
        }else if(wrappedVal!=-1){
            normalCandy = CandyBoard.supportedCandyTypes[wrappedVal];
        }else{
            normalCandy = candyToBeBurned;
        }

        int scoreSum = 0;
        // Every cell still holding the plain type becomes candyToBeBurned. For a striped or
        // wrapped value, each converted cell also fires at once: vertical clears its column,
        // horizontal its row, wrapped its 3x3 area. These effects run with no excluded cells, and
        // the covered lines are written to the JSON.
        for(int i=0;i< playingBoard.length;i++){
            for(int j=0;j< playingBoard[0].length;j++){
                if(playingBoard[i][j]==normalCandy && !(i==fromRow && j == fromCol && (isWrappedCandy(playingBoard,fromRow,fromCol)
                    || isHorizonalStripedCandy(playingBoard,fromRow,fromCol) || isVerticalStripedCandy(playingBoard,fromRow,fromCol)))){
                    //turn the candy into the swapped candy
                    playingBoard[i][j] = candyToBeBurned;
                    indexes.add(i+":"+j);

                    if(verticalVal != -1){
                        verticalStriperCandyIndexes.add(""+i+":"+j+"-"+candyToBeBurned);
                        points = getFullRowColIndexes(playingBoard,selfBoard,i,j,false
                                    ,false,true,false,false,jsonObjectRequest,candyTypesArr,noExcludedIndexes,false);
                    }else if(horizonalVal != -1){
                        horizonalStriperCandyIndexes.add(""+i+":"+j+"-"+candyToBeBurned);
                        points = getFullRowColIndexes(playingBoard,selfBoard,i,j,false
                                    ,true,false,false,false,jsonObjectRequest,candyTypesArr,noExcludedIndexes,false);
                    }else if(wrappedVal != -1){
                        wrappedCandyIndexes.add(""+i+":"+j+"-"+candyToBeBurned);
                        points = getFullRowColIndexes(playingBoard,selfBoard,i,j,true
                                    ,false,false,false,false,jsonObjectRequest,candyTypesArr,noExcludedIndexes,false);
                    }

                    if(points.size()>0) {
                        allPoints.addAll(points);
                    }
                }
            }
        }

        // Converted cells and the two swapped cells are removed from the blast list before
        // scoring. The remaining blast cells are scored by their current type.
        if(allPoints.size()>0){
            //will remove the duplication
            allPoints.removeAll(indexes);
            allPoints.removeAll(indexesBothPositions);
            scoreSum = setScoreByCandyType(playingBoard, allPoints, jsonObjectRequest);
            indexes.addAll(allPoints);
        }

        try {
            // Each converted cell adds the score of its master kind. For a plain value, every
            // converted cell adds SCORE_PER_CANDY, and the list is reported as a row.
            if(verticalStriperCandyIndexes.size()>0){
                jsonObjectRequest.put("verticalStriped",verticalStriperCandyIndexes);
                scoreSum = scoreSum + (verticalStriperCandyIndexes.size()*CandyBoard.SCORE_FOR_STRIPED_CANDY);

                jsonObjectRequest.put("candyBombWithStrippedWrapped",true);
            }else if(horizonalStriperCandyIndexes.size()>0){
                jsonObjectRequest.put("horizontalStriped",horizonalStriperCandyIndexes);
                scoreSum = scoreSum + (horizonalStriperCandyIndexes.size()*CandyBoard.SCORE_FOR_STRIPED_CANDY);

                jsonObjectRequest.put("candyBombWithStrippedWrapped",true);
            }else if(wrappedCandyIndexes.size()>0){
                jsonObjectRequest.put("wrapped",wrappedCandyIndexes);
                scoreSum = scoreSum + (wrappedCandyIndexes.size()*CandyBoard.SCORE_FOR_WRAPPED_CANDY);

                jsonObjectRequest.put("candyBombWithStrippedWrapped",true);
            }else{
                jsonObjectRequest.put("row",((JSONArray) jsonObjectRequest.get("row")).put(indexes));
                scoreSum = scoreSum + (indexes.size()*CandyBoard.SCORE_PER_CANDY);
            }

            // score is set to scoreSum, which replaces any earlier value. The amount
            // setScoreByCandyType added above is already part of scoreSum.
            jsonObjectRequest.put("score", scoreSum);
            jsonObjectRequest.put("candyBombActionFlag", true);

            // The two swapped cells are also reported as a row and added to the cells to clear.
            jsonObjectRequest.put("row",((JSONArray) jsonObjectRequest.get("row")).put(indexesBothPositions));
            //save points after all the processing
            indexes.addAll(indexesBothPositions);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        return indexes;
    }

    public static ArrayList<String> getFullRowColIndexes(int[][] playingBoard, HashMap<Integer, Integer> selfBoard
        , int rowSwippedIndex, int columnSwippedIndex,boolean wrappedLogic, boolean rowLogic, boolean columnLogic
        , boolean combinedWithAnotherStripped,boolean forwardToLogic, JSONObject jsonObjectRequest, int[][] candyTypesArr
        , ArrayList<String> indexesBothPositions,boolean isAutoMode){

        // Collects the cells a master candy effect covers, chosen by flags that can be combined.
        // wrappedLogic takes the 3x3 area, combinedWithAnotherStripped three full columns and
        // rows, rowLogic the row and columnLogic the column. indexesBothPositions works as an
        // exclusion list: a wrapped area, row or column that touches it makes the method return at
        // once with what it collected before. When isAutoMode is false, the covered lines are also
        // written to the JSON.
        ArrayList<String> reArrangedIndexes = new ArrayList<>();
        ArrayList<String> row = new ArrayList<>();
        ArrayList<String> column = new ArrayList<>();
        ArrayList<String> point = new ArrayList<>();
        int len = playingBoard.length;
        int lenColumnsLength = playingBoard[0].length;

        try {
            if(wrappedLogic) {
                //special type wrapped 3X3
                int minXIndex = rowSwippedIndex - 1 < 0 ? rowSwippedIndex : rowSwippedIndex - 1;
                int maxXIndex = rowSwippedIndex + 1 > len - 1 ? rowSwippedIndex : rowSwippedIndex + 1;
                int minYIndex = columnSwippedIndex - 1 < 0 ? columnSwippedIndex : columnSwippedIndex - 1;
                int maxYIndex = columnSwippedIndex + 1 > lenColumnsLength - 1 ? columnSwippedIndex : columnSwippedIndex + 1;

                ArrayList<String> filterWrapped = new ArrayList<>();
                for (int r = minXIndex; r <= maxXIndex; r++) {
                    for (int c = minYIndex; c <= maxYIndex; c++) {
                        filterWrapped.add(r + ":" + c);
                    }
                }

                // If any cell of the area is excluded, nothing is returned and nothing is written.
                if(filterWrapped.stream().anyMatch(indexesBothPositions::contains)){
                    return reArrangedIndexes;
                }

                if(!isAutoMode) {
                    //adding to json
                    jsonObjectRequest.put("wrappedIndexes", ((JSONArray) jsonObjectRequest.get("wrappedIndexes")).put(filterWrapped));
                }

                reArrangedIndexes.addAll(filterWrapped);

                //wrapped swapped with wrapped: the 3X3 area is removed twice with candies falling in between
                if(forwardToLogic){
                    // The steps run in order: score the area, mark it -1, drop and refill; score
                    // the refilled area, mark it again, drop and refill again. Each refill also
                    // reverses the rows of candyTypesArr. The first pass's moves go to
                    // swappedPosition and the second pass's to wrappedComboIndexes.
                    point.addAll(reArrangedIndexes);
                    setScoreByCandyType(playingBoard,point,jsonObjectRequest);

                    JSONArray comboArray = new JSONArray();
                    JSONObject comboJson = new JSONObject();

                    String[] arrayPoints = reArrangedIndexes.toArray(new String[reArrangedIndexes.size()]);

                    markMinusOneForValidShapes(playingBoard,arrayPoints);

                    jsonObjectRequest.put("swappedPosition", swapAndValidateCandiesPosition(playingBoard, -2, playingBoard.length,
                            playingBoard.length, selfBoard, candyTypesArr).getJSONArray("swappedPosition"));

                    setScoreByCandyType(playingBoard,point,jsonObjectRequest);

                    markMinusOneForValidShapes(playingBoard,arrayPoints);

                    //candies drop into the removed points and the empty positions get filled
                    JSONObject resultJson;
                    resultJson = swapAndValidateCandiesPosition(playingBoard, -2, playingBoard.length,
                            playingBoard.length, selfBoard,candyTypesArr);

                    comboJson.put("swappedPosition",resultJson.getJSONArray("swappedPosition"));

                    // The board after the second refill is stored as playingBoard in the JSON.
                    // handleCandyMoveRequest reads it back for a double-wrapped swap.
                    int[][] entirePlayingBoard = (int[][]) resultJson.get("candyBoard");

                    comboJson.put("wrappedIndexes",filterWrapped);
                    comboArray.put(comboJson);
                    jsonObjectRequest.put("wrappedComboIndexes",comboArray);

                    //change the playingboard as the wrapped value will be removed after combo
                    jsonObjectRequest.put("playingBoard", entirePlayingBoard);
                }
            }
            // These lines are always written to the JSON, whatever isAutoMode says. Example: at
            // (0,0) on a 5x5 board, columns 0-1 and rows 0-1 are taken, giving 20 positions, with
            // the overlapping cells listed twice.
            if(combinedWithAnotherStripped) {
                //three complete columns around the position
                int minYIndex = columnSwippedIndex - 1;
                int maxYIndex = columnSwippedIndex + 1;

                if (minYIndex < 0) {
                    minYIndex = columnSwippedIndex;
                }

                if (maxYIndex > lenColumnsLength - 1) {
                    maxYIndex = columnSwippedIndex;
                }

                for (int c = minYIndex; c <= maxYIndex; c++) {
                    column = new ArrayList<>();
                    for(int r=0;r<=len-1;r++) {
                        column.add(r + ":" + c);
                    }

                    reArrangedIndexes.addAll(column);
                    //adding to json for all complete columns
                    jsonObjectRequest.put("completeColumn", ((JSONArray) jsonObjectRequest.get("completeColumn")).put(column));
                }

                //three complete rows around the position
                int minXIndex = rowSwippedIndex - 1;
                int maxXIndex = rowSwippedIndex + 1;
                if (minXIndex < 0) {
                    minXIndex = rowSwippedIndex;
                }
                if (maxXIndex > len - 1) {
                    maxXIndex = rowSwippedIndex;
                }

                for (int r = minXIndex; r <= maxXIndex; r++) {
                    row = new ArrayList<>();
                    for(int c=0;c<=lenColumnsLength-1;c++){
                        row.add(r + ":" + c);
                    }

                    reArrangedIndexes.addAll(row);
                    //adding to json for all completeRows
                    jsonObjectRequest.put("completeRow",((JSONArray) jsonObjectRequest.get("completeRow")).put(row));
                }
            }

            if(rowLogic) {
                for(int c=0;c<lenColumnsLength;c++){
                    row.add(rowSwippedIndex + ":" + c);
                }

                // The check runs before anything is written, so an excluded row leaves the JSON
                // unchanged.
                if(row.stream().anyMatch(indexesBothPositions::contains)){
                    return reArrangedIndexes;
                }

                if(!isAutoMode) {
                    //adding to json for all completeRows
                    jsonObjectRequest.put("completeRow", ((JSONArray) jsonObjectRequest.get("completeRow")).put(row));
                }

                reArrangedIndexes.addAll(row);
            }

            if(columnLogic) {
                for(int r=0;r<len;r++){
                    column.add(r + ":" + columnSwippedIndex);
                }

                // When rowLogic and columnLogic are both set, an excluded column still returns the
                // row already collected.
                if(column.stream().anyMatch(indexesBothPositions::contains)){
                    return reArrangedIndexes;
                }

                if(!isAutoMode) {
                    //adding to json for all complete columns
                    jsonObjectRequest.put("completeColumn", ((JSONArray) jsonObjectRequest.get("completeColumn")).put(column));
                }

                reArrangedIndexes.addAll(column);
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        return reArrangedIndexes;
    }

    public static ArrayList<String> swappedCandyBombWithCandyBomb(int[][] playingBoard, ArrayList<String> indexesBothPositions, JSONObject jsonObjectRequest) {
        ArrayList<String> indexes = new ArrayList<>();
        ArrayList<String> stripperIndexes = new ArrayList<>();
        ArrayList<String> wrappedIndexes = new ArrayList<>();
        ArrayList<String> singleIndexes = new ArrayList<>();
        ArrayList<String> bombIndexes = new ArrayList<>();
        ArrayList<String> row;

        // Reports every row as a complete row and clears every cell. Each cell is classed by its
        // value for scoring, with positions tallied as "r|c" strings whose counts alone matter.
        for(int i=0;i < playingBoard.length;i++){
            row = new ArrayList<>();
            for(int j=0;j < playingBoard[0].length;j++){
                row.add(i + ":" + j);

                if (findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,playingBoard[i][j]) != -1
                        || findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,playingBoard[i][j]) != -1) {
                    stripperIndexes.add(i + "|" + j);
                } else if (findArrIndex(CandyBoard.WRAPPED_CANDY,playingBoard[i][j]) != -1) {
                    wrappedIndexes.add(i + "|" + j);
                } else {
                    if(playingBoard[i][j] == CandyBoard.CANDY_BOMB) {
                        bombIndexes.add(i + "|" + j);
                    }else{
                        singleIndexes.add(i+"|"+j);
                    }
                }
            }

            //adding to json for all completeRows
            try {
                jsonObjectRequest.put("completeRow",((JSONArray) jsonObjectRequest.get("completeRow")).put(row));
                indexes.addAll(row);
            } catch (JSONException e) {
                System.out.println(e.getMessage());
            }
        }
        try {
            int givenScore = 0;
            givenScore = givenScore + (stripperIndexes.size()*CandyBoard.SCORE_FOR_STRIPED_CANDY);
            givenScore = givenScore + (wrappedIndexes.size()*CandyBoard.SCORE_FOR_WRAPPED_CANDY);
            givenScore = givenScore + (singleIndexes.size()*CandyBoard.SCORE_PER_CANDY);
            // The two swapped bombs are not scored, so two is subtracted from the bomb count.
            // Example: a 5x5 board with no other master candies has 23 plain cells and scores
            // 23*SCORE_PER_CANDY. The score is set, not added.
            givenScore = givenScore + ((bombIndexes.size()-2)*CandyBoard.SCORE_FOR_CANDY_BOMB);

            jsonObjectRequest.put("score", givenScore);
            jsonObjectRequest.put("candyBombActionFlag", true);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        return indexes;
    }

    /**
     * turns the master candy found first from the bottom right into a candy bomb,
     * if the board still has no candy bomb one is put on the bottom right position
     *
     * @param playingBoard
     * @return the position of the created candy bomb
     */
    @Override
    public String createMinimumOneValidSequence(int[][] playingBoard) {
        int rIndex = playingBoard.length-1;
        Boolean foundCandy = true;
        String minOneCandyBombGenerationIndex = null;
        // Scans rows from the bottom and columns from the right. The first striped or wrapped
        // candy found becomes a candy bomb, and both loops stop.
        for(int r=rIndex;r>= 0;r--){
            Boolean foundCandyBombToBurn = false;
            for(int c= playingBoard[0].length-1;c>=0;c--) {
                int verticalCell = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,playingBoard[r][c]);
                int horizonalCell = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,playingBoard[r][c]);
                int wrappedCell = findArrIndex(CandyBoard.WRAPPED_CANDY,playingBoard[r][c]);
                if(verticalCell != -1){
                    playingBoard[r][c] = CandyBoard.CANDY_BOMB;
                    foundCandyBombToBurn = foundCandy;
                    minOneCandyBombGenerationIndex = r+":"+c;
                    break;
                }else if(horizonalCell != -1){
                    playingBoard[r][c] = CandyBoard.CANDY_BOMB;
                    foundCandyBombToBurn = foundCandy;
                    minOneCandyBombGenerationIndex = r+":"+c;
                    break;
                }else if(wrappedCell != -1){
                    playingBoard[r][c] = CandyBoard.CANDY_BOMB;
                    foundCandyBombToBurn = foundCandy;
                    minOneCandyBombGenerationIndex = r+":"+c;
                    break;
                }
            }

            if(foundCandyBombToBurn){
                break;
            }
        }

        // When the board still has no bomb, the bottom-right cell becomes one. The result is null
        // when no master candy was converted and a bomb was already on the board.
        if(!checkAnyCandyBombPresent(playingBoard)){
            playingBoard[playingBoard.length-1][playingBoard[0].length-1] = CandyBoard.CANDY_BOMB;
            minOneCandyBombGenerationIndex = (playingBoard.length-1)+":"+(playingBoard[0].length-1);
        }

        return minOneCandyBombGenerationIndex;
    }


    /**
     * it will check if any candy bomb is present or not
     * @param playingBoard
     * @return
     */
    public Boolean checkAnyCandyBombPresent(int[][] playingBoard) {
        Boolean candyBombPresent = false;

        // The break leaves only the inner loop, and the outer loop keeps scanning; the answer is
        // the same either way.
        for(int r=playingBoard.length-1;r>=0;r--){
            for(int c= playingBoard[0].length-1;c>=0;c--) {
                if(playingBoard[r][c] == CandyBoard.CANDY_BOMB){
                    candyBombPresent = true;
                    break;
                }
            }
        }

        return candyBombPresent;
    }

    /**
     * this method is responsible for setting the points relative to candy type
     *
     * @param playingBoard
     * @param indexes
     * @param jsonObjectRequest
     */
    public static int setScoreByCandyType(int[][] playingBoard, ArrayList<String> indexes, JSONObject jsonObjectRequest) {
        // Scores by the values on the board at the time of the call, so callers score cells before
        // marking them -1 or overwriting them.
        ArrayList<String> stripperIndexes = new ArrayList<>();
        ArrayList<String> wrappedIndexes = new ArrayList<>();
        ArrayList<String> singleIndexes = new ArrayList<>();
        ArrayList<String> bombIndexes = new ArrayList<>();
        ArrayList<String> indexArrayList = new ArrayList<>();
        indexArrayList.addAll(indexes);

        // Duplicates are removed, so a cell listed twice scores once. Positions come in as
        // "row:column".
        Set<String> listIndexes = new HashSet<>(indexArrayList);
        listIndexes.addAll(indexArrayList);

        indexArrayList.clear();
        indexArrayList.addAll(listIndexes);

        for(String str : indexArrayList){
            String[] valueArr = str.split(":");
            int rowAxis = Integer.parseInt(valueArr[0]);
            int colAxis = Integer.parseInt(valueArr[1]);
            if(findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,playingBoard[rowAxis][colAxis]) != -1
            || findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,playingBoard[rowAxis][colAxis]) != -1) {
                stripperIndexes.add(rowAxis+"|"+colAxis);
            }else if (findArrIndex(CandyBoard.WRAPPED_CANDY,playingBoard[rowAxis][colAxis]) != -1) {
                wrappedIndexes.add(rowAxis+"|"+colAxis);
            }else{
                if(playingBoard[rowAxis][colAxis] == CandyBoard.CANDY_BOMB) {
                    bombIndexes.add(rowAxis+"|"+colAxis);
                }else{
                    singleIndexes.add(rowAxis+"|"+colAxis);
                }
            }
        }

        // Example: three plain cells and one striped cell give 3*SCORE_PER_CANDY +
        // SCORE_FOR_STRIPED_CANDY. The sum is added to the JSON score and also returned.
        int sumOfScores = 0;

        try {
            sumOfScores = sumOfScores + (stripperIndexes.size()*CandyBoard.SCORE_FOR_STRIPED_CANDY);
            sumOfScores = sumOfScores + (wrappedIndexes.size()*CandyBoard.SCORE_FOR_WRAPPED_CANDY);
            sumOfScores = sumOfScores + (singleIndexes.size()*CandyBoard.SCORE_PER_CANDY);
            sumOfScores = sumOfScores + (bombIndexes.size()*CandyBoard.SCORE_FOR_CANDY_BOMB);

            jsonObjectRequest.put("score",(int) jsonObjectRequest.get("score") + sumOfScores);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        return sumOfScores;
    }

    public static boolean processMasterCandyInValidSeq(int[][] playingBoard
            , HashMap<Integer,Integer> selfBoard,ArrayList<String> index,JSONObject jsonObjectRequest,int[][] candyTypesArr
            ,ArrayList<String> indexesBothPositions,ArrayList<String> filterIndexesByMasterIndexes,boolean isAutoMode){
        // Fires every master candy inside a run, each against the exclusion list: horizontal
        // striped clears its row, vertical striped its column, wrapped its 3x3 area. Plain cells
        // are only collected, and a candy bomb, being in none of the three tables, counts as plain
        // here. The first effect that comes back empty stops the loop with result false.
        ArrayList<String> points = new ArrayList<>();
        ArrayList<String> filterIndexesByWrapped = new ArrayList<>();
        ArrayList<String> simpleCandyindexes = new ArrayList<>();
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        ArrayList<ArrayList<String>> columns = new ArrayList<>();
        ArrayList<ArrayList<String>> wraps = new ArrayList<>();
        String[] indexParts;
        int rowIndex;
        boolean result = true;

        //HANDLE INDIVIDUALLY MASTER INDEX HERE
        for(String stringIndex : index){
            indexParts = stringIndex.split(":");
            rowIndex = Integer.parseInt(indexParts[0]);

            if(findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,playingBoard[rowIndex][Integer.parseInt(indexParts[1])]) != -1) {
                filterIndexesByWrapped = getFullRowColIndexes(playingBoard,selfBoard,rowIndex,Integer.parseInt(indexParts[1])
                    ,false,true,false,false,false,jsonObjectRequest,candyTypesArr,indexesBothPositions,isAutoMode);
                if (filterIndexesByWrapped.size() > 0) {
                    rows.add(filterIndexesByWrapped);
                } else {
                    result = false;
                }
            }else if(findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,playingBoard[rowIndex][Integer.parseInt(indexParts[1])]) != -1){
                filterIndexesByWrapped = getFullRowColIndexes(playingBoard,selfBoard,rowIndex,Integer.parseInt(indexParts[1])
                    ,false,false,true,false,false,jsonObjectRequest,candyTypesArr,indexesBothPositions,isAutoMode);
                if (filterIndexesByWrapped.size() > 0) {
                    columns.add(filterIndexesByWrapped);
                } else {
                    result = false;
                }
            }else if(findArrIndex(CandyBoard.WRAPPED_CANDY,playingBoard[rowIndex][Integer.parseInt(indexParts[1])]) == -1){
                simpleCandyindexes.add(rowIndex+":"+Integer.parseInt(indexParts[1]));
            }else{
                filterIndexesByWrapped = getFullRowColIndexes(playingBoard,selfBoard,rowIndex,Integer.parseInt(indexParts[1])
                    ,true,false,false,false,false,jsonObjectRequest,candyTypesArr,indexesBothPositions,isAutoMode);
                if (filterIndexesByWrapped.size() > 0) {
                    wraps.add(filterIndexesByWrapped);
                } else {
                    result = false;
                }
            }

            if(!result){
                break;
            }

            if(filterIndexesByWrapped.size() > 0) {
                points.addAll(filterIndexesByWrapped);
            }
        }

        try{
            if(result) {
                // In auto mode getFullRowColIndexes did not write to the JSON, so the effects are
                // written here, and only once every master candy in the run has succeeded. A
                // failed run in auto mode returns before scoring anything.
                if (isAutoMode) {
                    if (rows.size() > 0) {
                        for (ArrayList<String> arr : rows) {
                            jsonObjectRequest.put("completeRow", ((JSONArray) jsonObjectRequest.get("completeRow")).put(arr));
                        }
                    }
                    if (columns.size() > 0) {
                        for (ArrayList<String> arr : columns) {
                            jsonObjectRequest.put("completeColumn", ((JSONArray) jsonObjectRequest.get("completeColumn")).put(arr));
                        }
                    }
                    if (wraps.size() > 0) {
                        for (ArrayList<String> arr : wraps) {
                            jsonObjectRequest.put("wrappedIndexes", ((JSONArray) jsonObjectRequest.get("wrappedIndexes")).put(arr));
                        }
                    }
                }
            }else{
                if(isAutoMode){
                    return result;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The run's own cells are taken out of the blast. For a run of exactly three, its plain
        // cells are added back so they score too. The blast cells reach the caller through
        // filterIndexesByMasterIndexes.
        if(points.size()>0){
            points.removeAll(index);
            if(index.size() == 3){
                points.addAll(simpleCandyindexes);
            }

            setScoreByCandyType(playingBoard,points,jsonObjectRequest);
            filterIndexesByMasterIndexes.addAll(points);
        }else{
            // With no blast, only a run of three scores its plain cells. Longer runs are scored
            // through the caller's master-candy bonus.
            if(index.size() == 3){
                points.addAll(simpleCandyindexes);
            }

            if(points.size()>0){
                setScoreByCandyType(playingBoard,points,jsonObjectRequest);
            }
        }

        return result;
    }

    /**
     * Works in place; candy bombs and plain candies keep their values.
     */
    public static void convertBoardIntoNormalCandyBoard(int[][] playingBoard) {
        for(int r = 0; r< playingBoard.length; r++)
            for(int c=0; c<playingBoard[0].length; c++){
                int val = retriveNormalCandyTypeFromMasterCandy(playingBoard[r][c]);
                playingBoard[r][c] = val;
            }
    }

    /**
     * A master value maps to supportedCandyTypes at its index in its own table, and any other
     * value is returned unchanged. Example: the value at index 1 of WRAPPED_CANDY becomes
     * supportedCandyTypes[1].
     */
    public static int retriveNormalCandyTypeFromMasterCandy(int candyType) {
        int horizonalCell = findArrIndex(CandyBoard.HORIZONAL_STRIPED_CANDY,candyType);
        int verticalCell = findArrIndex(CandyBoard.VERTICAL_STRIPED_CANDY,candyType);
        int wrappedCell = findArrIndex(CandyBoard.WRAPPED_CANDY,candyType);
        if(horizonalCell != -1){
            candyType = CandyBoard.supportedCandyTypes[horizonalCell];
        }else if(verticalCell != -1){
            candyType = CandyBoard.supportedCandyTypes[verticalCell];
        }else if(wrappedCell != -1){
            candyType = CandyBoard.supportedCandyTypes[wrappedCell];
        }
        return candyType;
    }

    /**
     * True only when both cells hold wrapped candies. p1 is the "to" row, and p2, q2 are the
     * "from" cell.
     */
    public static boolean isBothCandiesAreWrapped(int[][] playingBoard, String from, String to){
        String[] swippedPositionArray = from.split(":");
        String[] swippedToPositionArray = to.split(":");

        int p1 = Integer.parseInt(swippedToPositionArray[0]);
        int p2 = Integer.parseInt(swippedPositionArray[0]);
        int q2 = Integer.parseInt(swippedPositionArray[1]);

        if(isWrappedCandy(playingBoard,p1,Integer.parseInt(swippedToPositionArray[1]))
         && isWrappedCandy(playingBoard,p2,q2)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isAnyValidSeqLeft(int[][] playingBoard) {
        boolean anyValidSeqLeft = false;

        int rowLen = playingBoard.length;
        int colLen = playingBoard[0].length;

        // Works on a plain-type copy and stops at the first cell for which validateValidSeqLeft
        // finds a move.
        int[][] tempBoard = (int[][]) Array.newInstance(int.class, new int[] {playingBoard.length, playingBoard[0].length});
        for (int r=0;r < playingBoard.length;r++) {
            tempBoard[r] = playingBoard[r].clone();
        }

        convertBoardIntoNormalCandyBoard(tempBoard);
        int candyType;

        for(int r=0;r<rowLen;r++){
            for(int c=0;c<colLen;c++){
                candyType = tempBoard[r][c];
                anyValidSeqLeft = validateValidSeqLeft(tempBoard,r,c,candyType);
                if(anyValidSeqLeft){
                    break;
                }
            }

            if(anyValidSeqLeft){
                break;
            }
        }

        return anyValidSeqLeft;
    }

    /**
     * Estimates whether one swap can give a run of three that starts at (r,c) and reaches right or
     * down. The first candidate type is the cell's own. The others are the differing types above
     * and below for the row check, or left and right for the column check, which a swap could
     * bring into the cell. The start cell always counts as one.
     */
    public static boolean validateValidSeqLeft(int[][] tempBoard,int r,int c,int candyType){
        int rowsLen = tempBoard.length;//equal no of column
        int colLen = tempBoard[0].length;

        //candy types which can be brought to this position from above or below
        ArrayList<Integer> typeNeedsToBeChecked1 = new ArrayList<>();
        typeNeedsToBeChecked1.add(candyType);
        if((r > 0) && (candyType != tempBoard[r-1][c]))
            typeNeedsToBeChecked1.add(tempBoard[r-1][c]);

        if((r < rowsLen-1) && (candyType != tempBoard[r+1][c]))
            typeNeedsToBeChecked1.add(tempBoard[r+1][c]);

        //horizontal check
        int seqCount = 1;
        boolean isFlagSet = false;
        int cc = 0;
        for(int t=0;t<typeNeedsToBeChecked1.size();t++){
            int ct = typeNeedsToBeChecked1.get(t);
            //RESET FLAGS
            if(t>0){
                seqCount = 1;
                isFlagSet = true;
                cc = 0;
            }

            // For the cell's own type, the walk may take one matching candy from the row above or
            // below at the next column, or skip one non-matching cell, to model a single swap. For
            // brought-in types (t > 0) isFlagSet is true, so only direct neighbours count.
            // Example: row A, A, B with an A above the B counts 1, 2, then 3 through the cell
            // above.
            for(int j=c;j<colLen;j++){
                if(j == colLen-1){
                    continue;
                }
                if(ct == tempBoard[r][j+1]){
                    seqCount = seqCount+1;
                    continue;
                }
                //a candy next to the row can be swapped in once
                if(!isFlagSet && cc != 1 && ((r > 0 && ct == tempBoard[r-1][j+1])
                        || (r < rowsLen-1 && ct == tempBoard[r+1][j+1]))){
                    seqCount = seqCount+1;
                    isFlagSet = true;
                    continue;
                }
                //one gap is allowed
                if(seqCount < 3 && ++cc <= 1 && !isFlagSet){
                    continue;
                }
                break;
            }

            if(seqCount >= 3){
                break;
            }
        }

        if(seqCount >= 3){
            return true;
        }

        //candy types which can be brought to this position from left or right
        typeNeedsToBeChecked1.clear();
        typeNeedsToBeChecked1.add(candyType);
        if((c > 0) && (candyType != tempBoard[r][c-1]))
            typeNeedsToBeChecked1.add(tempBoard[r][c-1]);

        if((c < colLen-1) && (candyType != tempBoard[r][c+1]))
            typeNeedsToBeChecked1.add(tempBoard[r][c+1]);

        //vertical check
        seqCount = 1;
        isFlagSet = false;
        int rr = 0;
        for(int t=0;t<typeNeedsToBeChecked1.size();t++) {
            int ct = typeNeedsToBeChecked1.get(t);
            //RESET FLAGS
            if (t > 0) {
                seqCount = 1;
                isFlagSet = true;
                rr = 0;
            }

            // Column version of the same walk, going down from row r.
            for (int i = r; i < rowsLen; i++) {
                if (i == rowsLen-1) {
                    continue;
                }
                if (ct == tempBoard[i+1][c]) {
                    seqCount = seqCount + 1;
                    continue;
                }
                //a candy next to the column can be swapped in once
                if(!isFlagSet && rr != 1 && ((c > 0 && ct == tempBoard[i+1][c-1])
                        || (c < colLen-1 && ct == tempBoard[i+1][c+1]))){
                    seqCount = seqCount + 1;
                    isFlagSet = true;
                    continue;
                }
                //one gap is allowed
                if (seqCount < 3 && ++rr <= 1 && !isFlagSet) {
                    continue;
                }
                break;
            }

            if (seqCount >= 3) {
                break;
            }
        }

        return seqCount >= 3;
    }

    public static boolean breakAutoModeForSameCandySeq(int[][] playingBoard,JSONObject jsonObjectRequest,boolean isAutoMode,ArrayList<String> index,HashMap<ArrayList<String>,Integer> candyIndexToBeMark,HashMap<Integer,Integer> selfBoard) {
        // The keys of selfBoard supply the replacement candies, taken in key-set order. There must
        // be at least as many keys as run cells.
        List<Integer> listCandys = new ArrayList<>(selfBoard.keySet());
        int seqLen = 5;
        ArrayList<String> alString = new ArrayList<>();
        boolean contained = false;
        int markCount = 0;
        String[] arr = index.get(0).split(":");

        int rowIndex = Integer.parseInt(arr[0]);
        int colIndex = Integer.parseInt(arr[1]);

        int candyVal = retriveNormalCandyTypeFromMasterCandy(playingBoard[rowIndex][colIndex]);

        // The key is the run's positions plus its plain candy value as a string, so the same cells
        // in another colour are counted separately.
        ArrayList<String> listCandyIndexes = new ArrayList<>(index);
        listCandyIndexes.add(String.valueOf(candyVal));

        // A stored key counts as the same run when all of its entries appear in the new list, and
        // its count goes up by one. A new run is stored with count 1, so the fifth sighting of the
        // same run reaches seqLen.
        for(Map.Entry<ArrayList<String>, Integer> m : candyIndexToBeMark.entrySet()){
            if(m.getKey().stream().allMatch(listCandyIndexes::contains)) {
                alString = m.getKey();
                m.setValue(m.getValue() + 1);
                markCount = m.getValue();
                contained = true;
                break;
            }
        }

        if(!contained){
            candyIndexToBeMark.put(listCandyIndexes,1);
        }

        boolean containedForOption = false;
        if(markCount == seqLen){
            containedForOption = true;
        }

        // The counter entry is dropped, and each run cell takes the next selfBoard key as its
        // value, logged as "r:c-r:c-value". Returning true tells the caller to keep these cells
        // instead of clearing them.
        if(containedForOption){
            candyIndexToBeMark.remove(alString);

            //replace the sequence with the candy types of selfBoard
            try {
                JSONArray jsonArray = (JSONArray) jsonObjectRequest.get("swappedPositionIndexesInAuto");

                int i=0;
                for(String str : index){
                    rowIndex = Integer.parseInt(str.split(":")[0]);
                    colIndex = Integer.parseInt(str.split(":")[1]);

                    playingBoard[rowIndex][colIndex] = listCandys.get(i);

                    jsonArray.put(rowIndex+":"+colIndex+"-"+rowIndex+":"+colIndex+"-"+ listCandys.get(i));

                    i++;
                }

                jsonObjectRequest.put("swappedPositionIndexesInAuto",jsonArray);
            } catch (JSONException e) {
                System.out.println(e.getMessage());
            }
        }

        return containedForOption;
    }
}
