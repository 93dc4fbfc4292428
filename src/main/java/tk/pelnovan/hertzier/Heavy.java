package tk.pelnovan.hertzier;

// No clips ship for the heavy group, so it is a locked group that shows Ultra's screen.
public class Heavy extends Ultra {
}
