package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

public class DrawableOverlayView extends View{
    public ArrayList<OverlayItem> drawableList;

    public DrawableOverlayView(Context context){
        super(context);
    }

    public void setDrawableList(ArrayList<OverlayItem> drawableList){
        this.drawableList=drawableList;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Locks the list itself, so writers that lock it cannot change it mid-draw.
        // setDrawableList must be called before the first draw.
        synchronized (drawableList){
            for (int i = 0; i < drawableList.size(); i++) {
                drawableList.get(i).draw(canvas);
            }
        }
    }
}
