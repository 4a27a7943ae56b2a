package unnamed;

import zallaria.mobeng.frame.FrameMIDlet;

public final class StarField {


  private static StarField instance = null;


  private static final int NUM_STARS = 30;

  // Star positions, relative to the midpoint of the screen and scaled
  // by depth.
  //
  private int[] xs;
  private int[] ys;

  // "Depth" of each star; position in front / behind the screen.
  //
  private int[] depths;

  // Index of the most recently replaced star.
  //
  private int offset = 0;

  private int lastTime = -1;
  private boolean initialised = false;


  private StarField() {
  } // constructor


  public static StarField getInstance() {
    if(instance == null) {
      instance = new StarField();
    }

    return instance;
  }


  private void placeStar(
    int w
  ,  int h
  ,  int index
  ,  int depth
  ) {
    // Positions are scaled up by (depth + 1000) / 1000, so the projection in render cancels this
    // at the starting depth and the star appears at a random point on screen. The / 32768 spreads
    // Rng.next() across the width or height.
    xs[index] = (depth + 1000)
                *
                (w / 2 - ((Rng.next() * w) / 32768))
                / 1000;
    ys[index] = (depth + 1000)
                *
                (h / 2 - ((Rng.next() * h) / 32768))
                 / 1000;
    depths[index] = depth;
  }


  private void initStars(KumGraphics g) {
    xs = new int[NUM_STARS];
    ys = new int[NUM_STARS];
    depths = new int[NUM_STARS];

    for(int i = 0; i < NUM_STARS; ++i) {
      placeStar(
        g.currentWidth
      , g.currentHeight
      , i
      , 10000 * (NUM_STARS - i) / NUM_STARS
      );
    }
  }


  public final void render(KumGraphics g) {
    final int w = g.currentWidth;
    final int h = g.currentHeight;
    final int t = FrameMIDlet.getFrameMidlet().getCurrentLinearTime();

    final int AVERAGE_STAR_DELTA = 200; // Depth change per 100 ms

    if(!initialised) {
      initStars(g);
      initialised = true;
    }

    int timeDelta = 0;
    if(lastTime >= 0) {
      timeDelta = t - lastTime;

      // Sanitise
      if(timeDelta > 60) {
        // The first frame moves nothing. Later gaps are capped at 60 ms, which is at most 120
        // depth units per frame.
        timeDelta = 60;
      }
    }

    lastTime = t;

    int newOffset = offset;

    g.fillBackground(0, 0, 0);
    for(int s = 0; s < NUM_STARS; ++s) {
      // Drawing starts at the most recently recycled star and wraps around the array.
      int i = offset + s;
      if(i >= NUM_STARS) {
        i -= NUM_STARS;
      }

      int x = w / 2 + xs[i] * 1000 / (depths[i] + 1000);
      int y = h / 2 + ys[i] * 1000 / (depths[i] + 1000);

      depths[i] -= AVERAGE_STAR_DELTA * timeDelta / 100;
      if(depths[i] < 0) {
        while(depths[i] < 0) {
          // A star that passes the viewer wraps back by 10000 and gets a new random spot. It is
          // not drawn this frame.
          depths[i] += 10000;
        }
        placeStar(w, h, i, depths[i]);
        newOffset = i;
      } else
      if(x >= 0 && x < w && y >= 0 && y < h) {
        // Star size based on the depth layer.
        // 1: 1x1
        // 2: 2x1
        // 3: 2x2
        //

        // 1x1 pixel
        //
        int r = 1;

        // Main depth condition for star size
        //
        if(depths[i] < 5000) {
          ++r;
        }

        // Smaller cond. for star size
        if(depths[i] < 2500) {
          ++r;
        }

        // Brightness from the current depth
        int mCol = 200 - 120 * depths[i] / 10000;
        // Depth 10000 gives mCol 80 and colour (50, 50, 80); depth 0 gives (170, 170, 200).
        g.setColor(
          mCol/*R*/ - 30
        , mCol/*G*/ - 30
        , mCol/*B*/
        );

        switch(r) {
          case 2: // Parallaxia 2x1 width only
            g.fillRect(x - 1, y - 1, 2, 1);
            break;

          case 3: // Parallaxia 2x2
            g.fillRect(x - 1, y - 1, 2, 2);
            break;

          default:
            g.fillRect(x - 1, y - 1, 1, 1);
            break;
        } // switch r
      }
    } // For all stars

    offset = newOffset;
  } // render

}
