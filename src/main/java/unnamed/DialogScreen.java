/*
 * Shows one chapter of story text over a background image, page by page. tick fades each line in
 * through a gray palette in turn, pauses, then fades the whole page out and moves to the next
 * page. The screen leaves through goBack after the last page or on key -7. onEnter must load the
 * scripts before start wraps them, since start indexes scripts by the static chapter. render only
 * draws the state that tick advances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogScreen extends Panel
{
  private int                  x                         = 15;
  private int                  y                         = 130;
  private int                  maxWidth                  = 210;
  private int                  areaHeight                = 150;
  private String               lines[]                   ;
  private int                  visibleCount              ;
  private int                  linesPerPage              ;
  static int                   nextScreen                ;
  /**
   * Twelve grays from black upward; colorIndex walks through them, so one fade step takes twelve
   * ticks.
   */
  private int[]                palette                   = { 0x000000 , 0x111111 , 0x222222 , 0x333333 , 0x444444 , 0x555555 , 0x666666 , 0x777777 , 0x888888 , 0x999999 , 0xAAAAAA , 0xbbbbbb };
  private int                  currentLine               ;
  private String               scripts[]                 ;
  static int                   chapter                   = 0;
  private int                  colorIndex                = 0;
  private Image                titleImage                ;
  private Image                backgroundImage           ;
  /**
   * 1 while lines are fading in, 0 while the page fades out.
   */
  private int                  revealing                 = 1;
  private int                  pageIndex                 ;

  public DialogScreen( Game view )
  {
    super( view );
  }

  public final void start()
  {
    revealing = 1;
    colorIndex = 0;
    currentLine = 0;
    pageIndex = 0;
    lines = Gfx.wrapText( scripts[ chapter ] , GameConfig.font , new char[] { '#' } , maxWidth );
    linesPerPage = areaHeight / GameConfig.lineHeight;
    // visibleCount is the smaller of a full page and the lines left. For example, 17 lines at 7
    // per page give 7, 7, 3, then -4 on the fourth page, which tick treats as the end.
    visibleCount = linesPerPage < lines.length - pageIndex * linesPerPage ? linesPerPage : lines.length - pageIndex * linesPerPage;
  }

  private void drawBackground( Graphics g2 )
  {
    g2.setColor( 0x000000 );
    g2.fillRect( 0 , 0 , 240 , 320 );
    // Anchor 17 is HCENTER | TOP, so the image is centered horizontally on x 120.
    g2.drawImage( backgroundImage , 120 , 10 , 17 );
  }

  public final void handleKey( int key )
  {
    if( key == -7 ) goBack();
  }

  public final void render( Graphics g2 )
  {
    if( revealing == 1 )
    {
      drawBackground( g2 );
      // Lines before the current one are fully shown, the current one fades in
      for( int i = 0; i < visibleCount; i++ )
      {
        if( i < currentLine )
        {
          g2.setColor( 0xFFFFFF );
          // Anchor 20 is TOP | LEFT.
          g2.drawString( lines[ i + pageIndex * linesPerPage ] , x , y + i * GameConfig.lineHeight , 20 );
        }
        else if( i == currentLine )
        {
          g2.setColor( palette[ colorIndex ] );
          g2.drawString( lines[ i + pageIndex * linesPerPage ] , x , y + i * GameConfig.lineHeight , 20 );
        }
      }
    }
    else
    {
      drawBackground( g2 );
      // At colorIndex 0 the text would be black on black, so drawing is skipped.
      if( colorIndex != 0 ) for( int i = 0; i < visibleCount; i++ )
      {
        g2.setColor( palette[ colorIndex ] );
        g2.drawString( lines[ i + pageIndex * linesPerPage ] , x , y + i * GameConfig.lineHeight , 20 );
      }
    }
    g2.setFont( GameConfig.font );
    g2.setColor( 0xBCBE68 );
    Gfx.drawCell( g2 , 237 , 315 , titleImage , 0 , 150 , 30 , 15 , 40 );
  }

  public final int getLoadSteps()
  {
    return super.getLoadSteps();
  }

  public final void onEnter()
  {
    try
    {
      // Chapters 0 to 2 use /battle0.png, chapters 3 to 5 use /battle1.png, and so on.
      backgroundImage = Gfx.loadImage( "/battle" + ( chapter / 3 ) + ".png" );
      titleImage = Gfx.loadImage( "/menu_word.png" );
      // Each '$'-separated part is one chapter's script, indexed by chapter.
      scripts = Gfx.split( Gfx.readText( this , "/conversation/storyTalk.txt" ) , '$' );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  public final void tick()
  {
    if( revealing == 1 )
    {
      // currentLine only passes visibleCount after an extra 12-tick cycle at visibleCount, where
      // no line is drawn; this holds the finished page before it fades out from the brightest
      // gray.
      if( currentLine > visibleCount )
      {
        revealing = 0;
        colorIndex = palette.length - 1;
        return;
      }
      if( ( ++colorIndex ) >= palette.length )
      {
        colorIndex = 0;
        currentLine++;
      }
    }
    else
    {
      // Fade the whole page out, then move on to the next page
      if( ( --colorIndex ) < 0 )
      {
        revealing = 1;
        currentLine = 0;
        pageIndex++;
        visibleCount = linesPerPage < lines.length - pageIndex * linesPerPage ? linesPerPage : lines.length - pageIndex * linesPerPage;
        colorIndex = 0;
        // An empty page (visibleCount 0) still runs one reveal and fade cycle; only a negative
        // count, reached on the page after the last one, ends the screen.
        if( visibleCount < 0 )
        {
          goBack();
        }
      }
    }
  }

  /**
   * Drops images and text so they can be reclaimed; onEnter must run again before start or
   * render.
   */
  public final void onLeave()
  {
    backgroundImage = null;
    titleImage = null;
    lines = null;
    scripts = null;
  }

  public final void setNextPage( int code )
  {
  }

  public final void setOption( int code )
  {
  }

  private void goBack()
  {
    // nextScreen is static, so the value stored before this screen ran picks the scene to return
    // to.
    view.setScene( 1 , nextScreen , 0 );
  }
}
