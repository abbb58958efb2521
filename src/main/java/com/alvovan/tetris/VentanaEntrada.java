package com.alvovan.tetris;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Ventana para entrar en el juego con un nick. Un campo de texto y un
 * StringItem. Al darle a entrar, si el nick es valido llama a jefe.login.
 * En caso no valido muestra error.
 *
 */
public class VentanaEntrada extends Form implements CommandListener {

    private TextField campoNick;
    private StringItem campoInfo;
    private Command entrar;
    private Cliente jefe;

    /**
     * The nick field accepts up to 20 characters of any kind.
     */
    public VentanaEntrada(Cliente jefe) {
        super("Log in");
        this.jefe = jefe;
        setCommandListener(this);
        campoNick = new TextField("Nick:", "", 20, TextField.ANY);
        append(campoNick);
        campoInfo = new StringItem("", "");
        append(campoInfo);
        entrar = new Command("Entrar", Command.OK, 1);
        addCommand(entrar);
    }

    /**
     * Only the Entrar command is handled. Fewer than 4 characters shows an error and stays on the
     * form. Otherwise the nick goes to Cliente.login, which starts the game.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == entrar) {
            if (campoNick.getString().length() < 4) {
                campoInfo.setText("El nick debe tener 4 caracteres");
            } else {
                campoInfo.setText("Ok");
                jefe.login(campoNick.getString());
            }
        }
    }
}
