package de.zallaza.numbersalad;

import com.badlogic.gdx.InputProcessor;

/**
 * Base of every screen. NumberSalad keeps the states by name and calls load, update, render,
 * pause, resume and unload; a state that wants input sets itself as the input processor. The
 * input methods report every event as not handled.
 */
public abstract class State implements InputProcessor
{
	protected NumberSalad mParent;
	
	public State(NumberSalad parent)
	{
		mParent = parent;
	}
	
	/**
	 * Queues the state's assets; they are ready once the asset manager has finished.
	 */
	public void load()
	{
	}
	
	public void unload()
	{
	}
	
	/**
	 * Fetches the loaded assets into the state's fields.
	 */
	public void assignResources()
	{
	}
	
	public void update(double deltaT)
	{
	}
	
	public void render()
	{
	}
	
	public void pause()
	{
	}
	
	public void resume()
	{
	}
	
	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}
	
	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return false;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return false;
	}
	
	@Override
	public boolean scrolled(int amount)
	{
		return false;
	}
}
