/*
 * Page indicator that draws one oval per page in a row. The current page's oval uses the selected
 * paint and the others use the normal paint. Measuring and drawing share the page count and
 * current index. onMeasure sizes the row from them, and setTotalPage and each move method change
 * the index and call invalidate so onDraw repaints.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import jp.co.calralix.omron.R;

public class PagingView extends View {
    private Context _context;
    private Paint _normalPaint, _selectedPaint;

    /**
     * Page count used by measuring, drawing and the move methods' bounds; the two-argument
     * constructor replaces the default of 5.
     */
    private int _totalPage = 5;
    private int _currentPage = 0;
    private boolean _reversing = false;
    /**
     * Diameter of an unselected oval, diameter of the selected oval and the gap between slots, all
     * in pixels.
     */
    private int _cellSize = 10;
    private int _cellSelectSize = 10;
    private int _space = 15;

    public PagingView(Context context, int totalPage) {
        super(context);
        _context = context;
        this._totalPage = totalPage;
        this._currentPage = 0;

        initPaint();
    }

    public PagingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        initPaint();
    }

    public PagingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        initPaint();
    }

    private void initPaint() {
        _normalPaint = new Paint();
        _normalPaint.setAntiAlias(true);
        _normalPaint.setStyle(Paint.Style.STROKE);
        _normalPaint.setStrokeWidth(1.0f);
        _normalPaint.setColor(_context.getResources().getColor(R.color.grey_default));

        _selectedPaint = new Paint();
        _selectedPaint.setAntiAlias(true);
        _selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        _selectedPaint.setStrokeWidth(1.0f);
        _selectedPaint.setColor(_context.getResources().getColor(R.color.grey_selected));
    }

    /**
     * Changes the count and returns to the first page before redrawing.
     */
    public void setTotalPage(int _totalPage) {
        this._totalPage = _totalPage;
        this._currentPage = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasure = measureWidth(widthMeasureSpec);
        int heightMeasure = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthMeasure, heightMeasure);
    }

    /**
     * EXACTLY takes the given size. Otherwise the row needs two selected-size slots, the remaining
     * pages at normal size and a gap between each pair, capped by the spec size under AT_MOST.
     * With the defaults and 5 pages: 10*2 + 3*10 + 15*4 = 110.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the ideal size of your
            // control within this maximum size.
            // If your control fills the available
            // space return the outer bound.
            int neededSize = get_cellSelectSize() * 2 + (_totalPage -2) * get_cellSize() + _space * (_totalPage -1);
            result = neededSize;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(neededSize, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Selected-oval size plus 5, e.g. 15 with the defaults.
            int neededSize = get_cellSelectSize() + 5;
            result = neededSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(neededSize, specSize);
            }
        }

        return result;
    }

    /**
     * Steps back one page and stays at 0 when already on the first page.
     */
    public void movePrevious() {
        if (_currentPage > 0)
            _currentPage--;
        else
            _currentPage = 0;
        Log.e("PagingView", "_currentPage" + _currentPage);
        invalidate();
    }

    /**
     * Steps forward one page and stays at the last index, _totalPage - 1.
     */
    public void moveNext() {
        if (_currentPage < _totalPage - 1)
            _currentPage++;
        else
            _currentPage = _totalPage - 1;
        Log.e("PagingView", "_currentPage" + _currentPage);
        invalidate();
    }

    /**
     * Negative arguments become 0 and values above _totalPage become _totalPage; anything else is
     * used as given.
     */
    public void moveToPage(int _currentPage) {
        int maxValue = _totalPage;
        if (_currentPage > maxValue)
            this._currentPage = maxValue;
        else if (_currentPage < 0)
            this._currentPage = 0;
        else
            this._currentPage = _currentPage;
        Log.e("PagingView", "_currentPage" + this._currentPage);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = 0;

        for (int i = 0; i < _totalPage; i++) {
            // left is the x offset of the current slot. The normal oval starts inset by half the
            // size difference from the slot's left edge and from the top; the selected oval spans
            // the full selected size from (left, 0).
            RectF oval = new RectF((get_cellSelectSize() - get_cellSize()) / 2 + left, (get_cellSelectSize() - get_cellSize()) / 2, (get_cellSize() + left), get_cellSize());
            if (i == _currentPage) {
                RectF oval_1 = new RectF(left, 0, get_cellSelectSize() + left, get_cellSelectSize());
                canvas.drawOval(oval_1, _selectedPaint);
            } else {
                canvas.drawOval(oval, _normalPaint);
            }

            // The slot advances by the selected size plus the gap when i is the current page or
            // the one before it (i + 1 == _currentPage), otherwise by the normal size plus the
            // gap; with the defaults both give 25.
            left += (i + 1 == _currentPage || i + 1 == _currentPage + 1) ? get_cellSelectSize() + _space : get_cellSize() + _space;
        }

    }

    public int get_cellSize() {
        return _cellSize;
    }

    /**
     * The size setters only store the value; it takes effect at the next measure or draw.
     */
    public void set_cellSize(int _cellSize) {
        this._cellSize = _cellSize;
    }

    public int get_cellSelectSize() {
        return _cellSelectSize;
    }

    public void set_cellSelectSize(int _cellSelectSize) {
        this._cellSelectSize = _cellSelectSize;
    }
    /**
     * The colour and style setters change the paints directly; the change shows at the next draw.
     */
    public void setColorNormal(int _color) {
        _normalPaint.setColor(_color);
    }

    public void setColorSelected(int _color) {
        _selectedPaint.setColor(_color);
    }

    public void setStyleNormalPaint(Paint.Style fill_style) {
        _normalPaint.setStyle(fill_style);
    }

    public void setStyleSelectPaint(Paint.Style fill_style) {
        _selectedPaint.setStyle(fill_style);
    }
}
