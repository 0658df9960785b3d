/*
 * Draws a sprite built from image regions. The named constructor reads a .dat table, plus the cell
 * and rect tables and the image it names; the keyed constructor takes them from a SoldierSprites
 * sheet. frameTable picks a cell for a frame and sequence, cellTable lists that cell's 7-short
 * records (transform matrix, x and y offset, rect index), and rectTable gives each record's image
 * region. computeExtents writes the shared fields offsetX, offsetY, maxX and maxY. drawCells reads
 * the offsets for non-dynamic sprites, so calls to getExtents or computeBounds move where later
 * draws land.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TiledSprite {

	/**
	 * Rows of 3-short entries; drawCells reads index 2 of an entry as the cell to draw, and init
	 * sizes each row's slots as length / 3.
	 */
	private short frameTable[][];
	/**
	 * One row per cell, each a run of 7-short records: four transform values, an x and y offset,
	 * and an index into rectTable.
	 */
	private short cellTable[][];
	private short rectTable[][];
	private Image image;
    private Image images[][];
    private String cellsFile;
    private String rectsFile;
    private String imageFile;
    /**
     * offsetX and offsetY hold the smallest record left and top from the last computeExtents run;
     * because min starts from 0 they are never positive.
     */
    private int offsetX;
    private int offsetY;
	private int maxX;
	private int maxY;
	/**
	 * Per-entry shorts that getExtents fills with packed offsets, |offsetX| in the high byte and
	 * |offsetY| in the low byte.
	 */
	private short extents[][];
	/**
	 * When false, init measures cell 0 once and drawCells shifts every draw by that measure; when
	 * true, drawCells uses x and y as given.
	 */
	private boolean dynamic;
        
        
	/**
	 * The data files are read first because init sizes its arrays from frameTable.
	 */
	public TiledSprite( String directory, String fileName, boolean dynamic ){
            this.dynamic = dynamic;
            load( directory, fileName );
            init();
	}
        
        /**
         * Takes the tables and image from the SoldierSprites sheet at key and sets dynamic to true
         * whatever the first argument, so init skips the extents pass and imageFile stays null.
         */
        public TiledSprite(boolean dynamic, int key){
            this.dynamic = true;
            this.frameTable = SoldierSprites.getInstance().sheets[key].frameData;
            this.rectTable = SoldierSprites.getInstance().sheets[key].hitData;
            this.cellTable = SoldierSprites.getInstance().sheets[key].collisionData;
            this.image = SoldierSprites.getInstance().getImage(key);
            SoldierSprites.getInstance();
            init();
        }
        
	/**
	 * Allocates one slot per 3-short entry of each frameTable row, so a row of 12 shorts gets 4
	 * slots.
	 */
	private void init(){
		images = new Image[ frameTable.length ][];
		extents = new short[ frameTable.length ][];
		for( int i = 0; i < images.length; i++ ){
                    images[ i ] = new Image[ frameTable[ i ].length / 3 ];
                    extents[ i ] = new short[ frameTable[ i ].length / 3 ];
                }
            if( !dynamic ){
		computeExtents( 0, 0, frameTable, cellTable, rectTable );	
            }
	}
	
	/**
	 * Reads a resource in 1 KB chunks until read returns 0 or less; any exception is printed and
	 * yields null, which the caller passes on to ByteReader.
	 */
	private byte[] readBytes( String file ){
            try {
                InputStream is = getClass().getResourceAsStream(file);
                DataInputStream dis = new DataInputStream( is);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] temp = new byte[ 1024 ];
                for( int size = dis.read( temp ); size > 0; size = dis.read( temp ) ){
                    bos.write(temp, 0, size);
                }
                return bos.toByteArray();
            } catch ( Exception ex ) {
                ex.printStackTrace();
                return null;
            }
	}
	
	/**
	 * Reads a short row count, then for each row a short length followed by that many shorts; a
	 * count of 0 gives an empty table.
	 */
	private static short[][] readShortTable( ByteReader reader ){
            short temp[][] = new short [ reader.readShort() ][];
            for( int i = 0, c; i < temp.length; i++ ){
                temp[ i ] = new short[ c = reader.readShort() ];
                for( int k = 0; k < c; k++ )
                    temp[ i ][ k ] = (short) reader.readShort();
            }
            return temp;			
	}

	/**
	 * The .dat file holds the cells file name, the rects file name and frameTable; the rects file
	 * holds the image name and rectTable. A null name skips its file.
	 */
	private void load( String directory, String fileName ) {
            // Maps the root directory to an empty prefix, so fileName "a" becomes "/a.dat" rather
            // than "//a.dat".
            if(directory.equals("/")) directory = "";
            String f = directory + "/" + fileName + ".dat";
            ByteReader dr = new ByteReader( readBytes( f ) );
            cellsFile = dr.readString();
            rectsFile = dr.readString();
            frameTable =  readShortTable( dr );	
            if( cellsFile != null ) {
                cellTable =  readShortTable( new ByteReader( readBytes( directory + "/" + cellsFile ) ) );
                // Under any directory whose path contains "tower", every record's y offset (index
                // 5) is raised by 12 before it is drawn or measured.
                if(directory.indexOf("tower")!=-1)
                {
                    for(int o = 0; o<cellTable.length;o++)
                    {
                        for(int k = 0; k<cellTable[o].length/7; k++)
                        {
                            cellTable[o][k*7+5]+=12;
                        }
                    }
                }
            }
            if( rectsFile != null ) {
                dr = new ByteReader( readBytes( directory + "/" + rectsFile ) );
                imageFile = dr.readString();
                rectTable =  readShortTable( dr );
            }	
            if( imageFile != null ){
                imageFile  = directory + "/" + imageFile;
                // Strips a leading slash before Gfx.loadImage, so directory "" with image "a.png"
                // gives "/a.png" and then "a.png".
                if(imageFile.startsWith("/"))imageFile = imageFile.substring(1);
                image = Gfx.loadImage( imageFile );
                int h = image.getHeight();
                int w = image.getWidth();
            }
	}
	
	public final void draw( Graphics g, int frame, int sequence, int x, int y ) {
            drawCells( g, frame, sequence, x, y );
	}
	
	/**
	 * A frame past the end of frameTable falls back to cell 0; sequence is not checked against the
	 * row.
	 */
	public final void drawCells( Graphics g, int frame, int sequence, int x, int y){
            short cell = 0;
            int count = 0;
            if( frame < frameTable.length ){
		cell  =  frameTable[ frame ][ sequence * 3 + 2 ];
            }
            count = cellTable[ cell ].length / 7;
            int ox, oy;
            if( dynamic ){
		ox = x;
		oy = y;
            }
            else {
                // offsetX is zero or negative, so this adds its magnitude: with record lefts of
                // -10 and 5, offsetX is -10 and the record at -10 lands on x.
                ox = Math.abs( offsetX ) + x;
                oy = Math.abs( offsetY ) + y;
            }
            for( int i = 0, k; i < count; i++ ){
		k = i * 7;
		int xx =  ox + cellTable[ cell ][ k + 4 ];
		int yy =  oy + cellTable[ cell ][ k + 5 ];
		short p = cellTable[ cell ][ k ];
		short q = cellTable[ cell ][ k + 1 ];
		short r = cellTable[ cell ][ k + 2 ];
		short s = cellTable[ cell ][ k + 3 ];
		// Rect columns 2, 3, 1 and 0 are passed to Gfx.drawRegion in that order for every
		// transform.
		short w = rectTable[ cellTable[ cell ][ k + 6 ] ][ 2 ];
		short h = rectTable[ cellTable[ cell ][ k + 6 ] ][ 3 ];
		short u = rectTable[cellTable[ cell ][ k + 6 ] ][ 1 ];
		short v = rectTable[ cellTable[ cell ][ k + 6 ] ][ 0 ];
		// the 2x2 matrix (p q / r s) selects the transform for the cell
		if( p == 1 && q == 0 && r == 0 && s == 1 ){	
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_NONE, xx, yy );
		}
		else if( p == -1 && q == 0 && r == 0 && s == 1 ){	
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_MIRROR, xx, yy, Graphics.RIGHT|Graphics.TOP );
		}
		else if( p == 1 && q == 0 && r == 0 && s == -1 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_MIRROR_ROT180, xx, yy, Graphics.BOTTOM | Graphics.LEFT );
		}
		else if( p == -1 && q == 0 && r == 0 && s == -1 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_ROT180, xx, yy, Graphics.BOTTOM | Graphics.RIGHT );
		}
		else if( p == 0 && q ==  1 && r == -1 && s == 0 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_ROT90, xx, yy, Graphics.RIGHT | Graphics.TOP );
		}
		else if( p == 0 && q == 1 && r == 1 && s == 0 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_MIRROR_ROT270, xx, yy, Graphics.LEFT | Graphics.TOP );
		}
		else if( p == 0 && q == -1 && r == -1 && s == 0 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_MIRROR_ROT90, xx, yy, Graphics.RIGHT | Graphics.BOTTOM );
		}
		else if( p == 0 && q == -1 && r == 1 && s == 0 ){
                    Gfx.drawRegion( g, image, w, h, u, v, Sprite.TRANS_ROT270, xx, yy, Graphics.LEFT | Graphics.BOTTOM );
		}
            }			
	}

	/**
	 * Releases by imageFile, which is null after the keyed constructor; once this runs the tables
	 * are null and drawing or measuring throws NullPointerException.
	 */
	public final void release(){
            image = null;
            Gfx.releaseImage( imageFile );
            images = null;
            frameTable = null;
            cellTable = null;
            rectTable = null;
	}

	/**
	 * Boxes each record of one cell in cell space and keeps the union: left and top depend on the
	 * transform, and right and bottom add rect columns 1 and 0. It stores the minima in offsetX
	 * and offsetY, the maxima in maxX and maxY, and returns width and height. Example: lefts -10
	 * and 5 with rights 20 and 30 give offsetX -10, maxX 30 and width 40.
	 */
	private int[] computeExtents( int frame, int sequence, short[][] frameTable, short[][] cellTable,
	short[][] rectTable ) {
            int[] temp = {
                0, 0
            };
            int count = 0;
            int offsetX = 0;
            int offsetY = 0;
            short cell = 0;
            // Only a dynamic sprite follows frame and sequence to a cell.
            if( dynamic ){
                cell  =  frameTable[ frame ][ sequence * 3 + 2 ];				
            }
            // A non-dynamic sprite keeps cell 0; either way count is the number of the cell's records.
            count = cellTable[ cell ].length / 7;
            int[] left = new int[ count ];
            int[] top = new int[ count ];
            int[] right = new int[ count ];
            int[] bottom = new int[ count ];
            for( int i = 0, k; i < count; i++ ){
                k = i * 7;
                short p = cellTable[ cell ][ k ];
                short q = cellTable[ cell ][ k + 1 ];
                short r = cellTable[ cell ][ k + 2 ];
                short s = cellTable[ cell ][ k + 3 ];
                short t = cellTable[ cell ][ k + 4 ];
                short u = cellTable[ cell ][ k + 5 ];
                short w = rectTable[ cellTable[ cell ][ k + 6 ] ][ 1 ];
                short h = rectTable[ cellTable[ cell ][ k + 6 ] ][ 0 ];
                // normal
                if( p == 1 && q == 0 && r == 0 && s == 1 ){	
                    left[ i ] = t;
                    top[ i ] =   u;
                }
                else if( p == -1 && q == 0 && r == 0 && s == 1 ){	
                    left[ i ] = t - w;
                    top[ i ] =   u;
                }
                else if( p == 1 && q == 0 && r == 0 && s == -1 ){
                    left[ i ] = t;
                    top[ i ] =   u - h;
                }
                else if( p == -1 && q == 0 && r == 0 && s == -1 ){
                    left[ i ] = t - w;
                    top[ i ] =   u - h;
                }
                else if( p == 0 && q ==  1 && r == -1 && s == 0 ){
                    left[ i ] = t - h;
                    top[ i ] =   u;
                }
                else if( p == 0 && q == 1 && r == 1 && s == 0 ){
                    left[ i ] = t;
                    top[ i ] =   u;
                }
                else if( p == 0 && q == -1 && r == -1 && s == 0 ){
                    left[ i ] = t - h;
                    top[ i ] =   u - w;
                }
                else if( p == 0 && q == -1 && r == 1 && s == 0 ){
                    left[ i ] = t;
                    top[ i ] =   u - w;
                }
            }
            for( int i = 0, k; i < count; i++ ){		
                // (i + 1) * 7 - 1 equals i * 7 + 6, the record's rect index.
                k = ( i + 1 ) * 7 -1;		 
                right[ i ] = left[ i ] + rectTable[ cellTable[ cell ][ k ] ][ 1 ];
                bottom[ i ] = top[ i ] + rectTable[ cellTable[ cell ][ k ] ][ 0 ];		
            }
            // These write the fields, not the zeroed locals of the same names.
            this.offsetX = min( left );
            this.offsetY = min( top );
            maxX = max( right );
            maxY = max( bottom );
            temp[ 0 ] = maxX - this.offsetX;
            temp[ 1 ] = maxY - this.offsetY;

            return temp;
	}
	
	/**
	 * Recomputes whenever the images slot is null, then unpacks the short: offsets -10 and -3 pack
	 * to (10 << 8) | 3 = 2563, which unpacks to 10 and 3. The round trip holds only while
	 * |offsetY| is below 256 and |offsetX| below 128.
	 */
	public final int[] getExtents( int frame, int sequence ) {
            short[] extent = null;
            int[] result = {
                0, 0
            };

            extent = new short[2];

            if( images[frame][sequence] == null ){
                computeExtents( frame, sequence, frameTable, cellTable, rectTable );
                extents[ frame ][ sequence ] = (short)( ( ( Math.abs( this.offsetX) << 8 ) | ( Math.abs ( this.offsetY ) ) ) );
            }

            extent[0] = (short)( (extents[frame][sequence]) >> 8 );
            extent[1] = (short)( (extents[frame][sequence]) & 255 );

            result[0] = extent[0];
            result[1] = extent[1];

            extent = null;

            return result;
	}
	
	/**
	 * Starts from 0, so the result is never negative and an empty array gives 0.
	 */
	private static int max( int[] values ){
            int temp = 0;
            for( int i = 0; i < values.length; i++ )
                temp = values[ i ] >= temp ? values[ i ] : temp;
            return temp;
	}
	
	/**
	 * Starts from 0, so the result is never positive and an empty array gives 0.
	 */
	private static int min( int[] values ){
            int temp = 0;
            for( int i = 0; i < values.length; i++ )
                temp = values[ i ] <= temp ? values[ i ] : temp;
            return temp;		
	}
		
	public final int[] computeBounds( int frame, int sequence ){
            return computeExtents( frame, sequence, frameTable, cellTable, rectTable );
	}
	
	/**
	 * Indexes the same frameTable row that drawCells takes as frame and counts its 3-short
	 * entries.
	 */
	public final int frameCount( int sequence ) {
            return frameTable[sequence].length / 3;
	}		
	
	static{
            Logger.getInstance();
	}

}
